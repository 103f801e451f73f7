/*
 * Wraps one matching file; toString gives "Arquivo: " followed by its absolute path, which
 * ListaDeResultados uses when listing hits.
 */
package evtaro.buscador;

import java.io.File;

public class Resultado 
{
	private final File fonte;
	
	
	public Resultado(File fonte)
	{
		this.fonte = fonte;
	}
	
	public File getFonte() 
	{
		return this.fonte;
	}
	
	public String getCaminhoResultado()
	{
		return this.fonte.getAbsolutePath();
	}
	
	
	public String toString() 
	{
		return new StringBuffer("Arquivo: ").append(this.getCaminhoResultado()).toString();
	}
	
}
