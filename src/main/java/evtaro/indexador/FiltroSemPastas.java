package evtaro.indexador;

import java.io.File;

/**Filtro para arquivos.
  * <P>
  *	Esta é outra especialização do padronizador de filtros de
  * arquivos, FiltroArquivos. Diferente do FiltroComPastas, não
  * aceita diretórios.
  */

public class FiltroSemPastas extends FiltroArquivos
{
    /**
     * Padrão de filtragem.
     * <p>
     * Aceita somente arquivos (não diretórios) indexáveis que sejam
     * legíveis e não sejam ocultos.
     */
    public boolean accept(File f)
    {
        // isFile() excludes directories, so the scan stays in one folder. There is no canonical
        // check here, so links to files are accepted.
        if (f.isFile() && !f.isHidden() && f.canRead() &&
        		isOurFile(f))
            return true;
        else
           return false;
    }
    
    
}
