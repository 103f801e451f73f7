/*
 * Answers a search string by looking up each normalized word in a persistent word-to-files index
 * and keeping the files that lie in a chosen folder. The constructor opens two JDBM record
 * managers and their hashtables. busque parses the string into a ChaveDeBusca and dispatches on
 * its type, either to a lookup that returns files matching any word or to an operator lookup that
 * keeps files holding every + word and none of the - words. Both paths filter by folder, either
 * its direct children or its whole subtree, and fecheDataBase releases the stores when searching
 * is done.
 */
package evtaro.buscador;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import jdbm.JDBMHashtable;
import jdbm.JDBMRecordManager;

import evtaro.Formatador;

public class Buscador
{
	/**
	 * Maps a normalized word to a Collection of File objects, as the casts in the lookups below
	 * require.
	 */
	private JDBMHashtable wordsIndex;
	private JDBMRecordManager wordsManager;
	
	private JDBMHashtable hashsIndex;
	private JDBMRecordManager hashsManager;
	
	private Formatador formatador;
	
	public Buscador() throws IOException
	{
		// Store paths are relative to the working directory.
		wordsManager = new JDBMRecordManager("indices/words");
		hashsManager = new JDBMRecordManager("indices/hashs");
		
		this.wordsIndex = wordsManager.getHashtable("words");
		this.hashsIndex = hashsManager.getHashtable("hashs");
		this.formatador = new Formatador();
	}
	
	/**
	 * Returns null rather than an empty list when the string is invalid (type ERRO), so callers
	 * must check for null.
	 */
	public ListaDeResultados busque(String stringBusca, File pasta, boolean incluiSubpastas) throws IOException 
	{
		ChaveDeBusca chave = new ChaveDeBusca(stringBusca,this.formatador);
		
		return this.busque(chave, pasta, incluiSubpastas);
		
	}
	
	private ListaDeResultados busque(ChaveDeBusca chave, File pasta, boolean incluiSubpastas) throws IOException 
	{
		switch (chave.getTipo())
		{
			case ChaveDeBusca.BUSCA_SIMPLES:		return this.busquePalavras(chave, pasta, incluiSubpastas);
													
			case ChaveDeBusca.BUSCA_OPERADORES: 	return this.busquePalavrasOperadores(chave, pasta, incluiSubpastas);
													
			case ChaveDeBusca.ERRO: 				return null;
													
			default: 								return null;
		}	
	}
	
	/**
	 * Unions the file lists of all words; conjuntoFiles removes duplicates, so a file matching two
	 * words appears once, at the position of its first match, and words absent from the index are
	 * skipped.
	 */
	private ListaDeResultados busquePalavras(ChaveDeBusca chave, File pasta, boolean incluiSubpastas) throws IOException 
	{
		HashSet conjuntoFiles = new HashSet(50);
		Iterator itPalavras = chave.getArrayListas()[0].iterator();
		ListaDeResultados listaDeResultados = new ListaDeResultados();
		
		while (itPalavras.hasNext())
		{
			Collection listaDaVez = (Collection) this.wordsIndex.get(itPalavras.next());
			
			if (listaDaVez != null)
			{
				Iterator itFiles = listaDaVez.iterator();
				
				if (incluiSubpastas)
				{
					while (itFiles.hasNext()) 
					{	
						File fileDaVez = (File) itFiles.next();
						
						// Path.startsWith compares whole name elements, so a folder "/docs"
						// matches "/docs/a/x.txt" but not "/docs2/x.txt".
						if ( (fileDaVez.getAbsoluteFile().toPath().startsWith(pasta.getAbsolutePath())) && conjuntoFiles.add(fileDaVez) ) 
						{
							listaDeResultados.adicionaResultado( new Resultado(fileDaVez) );
						}
					}
				}
				
				else
				{	while (itFiles.hasNext()) 
					{
						File fileDaVez = (File) itFiles.next();
							
						// Only direct children qualify, and File.equals compares path strings, so
						// pasta must be written in the same form as the indexed files' parent
						// paths.
						if ( (fileDaVez.getParentFile().equals(pasta)) && conjuntoFiles.add(fileDaVez) ) 
						{
							listaDeResultados.adicionaResultado(new Resultado(fileDaVez));	
						}
					}
				}
			}
		}
		return listaDeResultados;		
	}
	
	/**
	 * One required word with no entry in the index makes the whole result empty at once, since no
	 * file can contain all required words.
	 */
	private ListaDeResultados busquePalavrasOperadores(ChaveDeBusca chave, File pasta, boolean incluiSubpastas) throws IOException 
	{
		ListaDeResultados listaDeResultados = new ListaDeResultados();	
		int menor = Integer.MAX_VALUE;
		
		LinkedList listasUniao = new LinkedList();
		LinkedList listasDiferenca = new LinkedList();
		
		Iterator uniaoToken = chave.getArrayListas()[0].iterator();
		Iterator diffToken =  chave.getArrayListas()[1].iterator();
		
	
		while(uniaoToken.hasNext()) 
		{
			Collection listaDaVez = (Collection) (this.wordsIndex.get(uniaoToken.next()));
			
			if (listaDaVez == null)
			{
				return new ListaDeResultados();
			}
			
			// Each new minimum goes to the front, so the first set is always the smallest: sizes
			// 5, 3, 8 give the order 3, 5, 8.
			if (listaDaVez.size() < menor)		
			{
				menor = listaDaVez.size();
				// Copies into a HashSet for fast contains checks and so the index's own collection
				// is never altered.
				listasUniao.addFirst(new HashSet(listaDaVez));
			}
			else
			{
				listasUniao.add(new HashSet(listaDaVez));
			}
		}
			
		
		// Empty only when no required words were collected.
		if( !listasUniao.isEmpty() ) 
		{				
		HashSet menorHash = criaConjuntoIntersecao(listasUniao);
			
			while (diffToken.hasNext())
			{
				Collection listaDaVez =	(Collection) (this.wordsIndex.get(diffToken.next())); 
				
				 if (listaDaVez == null)
				continue;
				 
				// Excluded words missing from the index remove nothing; the loop stops early once
				// no candidates remain.
				menorHash.removeAll(listaDaVez);
				
				if(menorHash.isEmpty())
				break; 
			}
			
			Iterator itFiles = menorHash.iterator(); 
			
			listaDeResultados = criaListaResultados(itFiles,incluiSubpastas,pasta);
		}
		
		return listaDeResultados;		
	}
		
	
	// Mantem no primeiro conjunto apenas os arquivos presentes em todos os outros
	private HashSet criaConjuntoIntersecao(LinkedList listasUniao)
	{	
		// Removes the first, smallest set from the caller's list and keeps only those of its files
		// that every remaining set also contains, so the work grows with the size of the smallest
		// set.
		HashSet menorHash = (HashSet) listasUniao.remove(0);
		// Iterates a clone because removing from menorHash while iterating it directly would throw
		// ConcurrentModificationException.
		HashSet menorHashClone = (HashSet) menorHash.clone();
		Iterator menorHashToken = menorHashClone.iterator();
		
		while (menorHashToken.hasNext())
		{
			File fileMenorHash = (File) menorHashToken.next();
			Iterator listasUniaoToken = listasUniao.iterator();
			
			while ( listasUniaoToken.hasNext() )
			{
				HashSet hashDaVez = (HashSet) listasUniaoToken.next();
				
				if ( !hashDaVez.contains(fileMenorHash) ) 
				{
					menorHash.remove(fileMenorHash);
					break;
				}
			}
		}
		return menorHash;
	}
	
	/**
	 * Applies the same folder rules as busquePalavras; no duplicate check is needed because the
	 * files come from a set.
	 */
	private ListaDeResultados criaListaResultados(Iterator itFiles, boolean incluiSubpastas, File pasta)
	{
		ListaDeResultados listaDeResultados = new ListaDeResultados();
		
		if (incluiSubpastas)
		{
			while ( itFiles.hasNext() )
			{
				File fileDaVez = (File) itFiles.next();
				
				if ( fileDaVez.getAbsoluteFile().toPath().startsWith(pasta.getAbsolutePath()) )
				{
					listaDeResultados.adicionaResultado(new Resultado(fileDaVez));
				}							
			}
		}
		
		else
		{
			while ( itFiles.hasNext() )
			{
				File fileDaVez = (File) itFiles.next();
				
				if ( fileDaVez.getParentFile().equals(pasta) )
				{
					listaDeResultados.adicionaResultado(new Resultado(fileDaVez));
				}							
			}
		}	
		
		return listaDeResultados;
	}
	
	/**
	 * The instance cannot be used for searching after this, since the indexes are disposed and the
	 * formatter is cleared.
	 */
	public void fecheDataBase() throws IOException
	{
		this.wordsIndex.dispose();
		this.hashsIndex.dispose();
		
		this.wordsManager.close();
		this.hashsManager.close();
		this.formatador = null;
	}
}
