package evtaro.indexador;

import java.io.File;
import java.io.FileFilter;

/**Filtros de arquivos 
 * 
 * <p>Esta classe fornece os filtros de arquivos para o sistema
 * de indexação. Um filtro de arquivos tem a função de receber
 * ou dispensar arquivos. Alguns filtros de arquivos abraçam mais
 * arquivos do que outros, que recusam um maior número de arquivos.
 */
public abstract class FiltroArquivos implements FileFilter
{
	/**Verifica o tipo de arquivo
	 * <p>
	 * Este método é um modo cômodo de verificar se o arquivo
	 * passado como argumento corresponde ao tipo adequado para
	 * ser indexado.
	 */
	protected boolean isOurFile(File f)
	{
		// Only all-lowercase or all-uppercase extensions match. For example, "a.txt" and "a.TXT"
		// are accepted, but "a.Txt" is not.
		String name = f.getName();		
		 if (name.endsWith(".txt") || name.endsWith(".TXT") || 
				 name.endsWith(".html") || name.endsWith(".htm") ||
				 name.endsWith(".HTML") || name.endsWith(".HTM") ||
				 name.endsWith(".java") || name.endsWith(".JAVA"))             
			 return true;
		 else	                
			 return false;
	}
	
	/**Tipo de arquivo
	 * <p>
	 * Verifica se o arquivo passado como parâmetro é um HTML
	 */
	public static boolean isHTML(File f)
	{
		String name = f.getName();		
		// Static, so it can be called without a filter instance. It uses the same case rule as
		// isOurFile.
		if (name.endsWith(".htm") || name.endsWith(".html") 
		|| name.endsWith(".HTML") || name.endsWith(".HTM"))
			return true;
		else
			return false;
	}
	
	/**Tipo de arquivo
	 * <p>
	 * Este é o método de verificação de acesso de uma classe
	 * derivada de FiltroArquivos. Verifica se um arquivo pode
	 * ser aceito naquela classe de filtro.
	 */
	public abstract boolean accept(File f);
}
