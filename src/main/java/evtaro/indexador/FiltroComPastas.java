package evtaro.indexador;

import java.io.File;
import java.io.IOException;

/**Filtro para arquivos
  * <p>
  * Este filtro de arquivos dispensa todos os arquivos que
  * não interessam ao sistema de indexação, mas possui a peculiaridade
  * de abraçar os diretórios, pois permite varredura recursiva.
  */

public class FiltroComPastas extends FiltroArquivos
{
    /**
     * Padrão de filtragem
     * <p>
     * Aceita diretórios e arquivos indexáveis que sejam legíveis,
     * não ocultos e canônicos (caminho canônico igual ao absoluto).
     */
    public boolean accept(File f)
    {
        // Directories are accepted so that a recursive scan can descend into them. The canonical
        // check rejects entries such as symbolic links, which keeps recursion from following link
        // cycles.
        if (!f.isHidden() && f.canRead() && isCanonical(f) &&
        		(f.isDirectory() || isOurFile(f)))
            return true;
        else
           return false;
    }
    
    private boolean isCanonical(File f)
    {
    	try
		{
			return f.getCanonicalPath().equals(f.getAbsolutePath());
		}
		catch (IOException ioe)
		{
			// A path whose canonical form cannot be resolved is rejected.
			return false;
		}    	
    }
}
