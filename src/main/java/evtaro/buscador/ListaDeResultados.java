/*
 * Ordered collection of search hits with a flag recording whether any were added, plus two fixed
 * user-facing messages: one for an invalid search string and one for a search with no hits.
 */
package evtaro.buscador;

import java.util.Iterator;
import java.util.LinkedList;


public class ListaDeResultados 
{
	public static final String MENSAGEM_ERRO = "A String de busca não é válida. Talvez as palavras não sejam\n" + 
									           "significativas. Consulte a ajuda para saber como pesquisar.";
	public static final String BUSCA_SEM_RESULTADOS = "Sua busca não retornou nenhum resultado.\nConsulte a ajuda para melhorar sua busca."; 
	
	private LinkedList listaDeResultados;
	/**
	 * Set only by adicionaResultado; items added directly to the list returned by getLista leave
	 * it unchanged.
	 */
	private boolean temResultados;	
	
	public ListaDeResultados() 
	{
		this.temResultados = false;
		this.listaDeResultados = new LinkedList();
	}
	
	public void adicionaResultado(Resultado resultado) 
	{
		this.temResultados = true;
		this.listaDeResultados.add(resultado);		
	}
	
	public LinkedList getLista() 
	{
		return this.listaDeResultados;
	}
	
	public Object[] getArrayResultados()
	{
		return this.listaDeResultados.toArray();
	}
	
	public boolean temResultados()
	{
		return this.temResultados;
	}
	
	/**
	 * Numbers hits from 1 with a blank line between them, for example "1. Arquivo: /x/a.txt" then
	 * "2. Arquivo: /x/b.txt".
	 */
	public String toString() 
	{
		Iterator iterador = this.listaDeResultados.iterator();
		StringBuffer sb = new StringBuffer(4000);
		
		
		for (short cont = 0; iterador.hasNext(); )
		{
			sb.append(++cont).append(". ").append(iterador.next()).append("\n\n");
		}
		return sb.toString();
	}
	
}
