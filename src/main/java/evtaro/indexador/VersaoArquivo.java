/*
 * Records a file's size and modification time when built. It is Serializable so it can be a value
 * in the serialized fileHash.
 */
package evtaro.indexador;

import java.io.File;
import java.io.Serializable;


public class VersaoArquivo implements Serializable
{
	private long data;
	private long tamanho;



	public VersaoArquivo(File arquivoChave)
	{
		data = arquivoChave.lastModified();
		tamanho = arquivoChave.length();
	}



	/**
	 * True if either value differs from the file now, for example after an edit that keeps the
	 * size but changes the time.
	 */
	public boolean eDiferente(File file)
	{

		if (tamanho != file.length()
		  || data != file.lastModified())
			return true;

		return false;
	}
}
