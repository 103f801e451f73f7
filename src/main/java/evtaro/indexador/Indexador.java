/*
 * Builds and maintains a full-text index of a folder's files, writing progress to a text area.
 * indexe opens two JDBM stores, wordsIndex (word to set of files) and hashsIndex (file to set of
 * its words), and loads fileHash (file to VersaoArquivo snapshot) from a serialized file. It then
 * drops entries for files that vanished or changed, collects files not yet in fileHash and indexes
 * each one. Finally it closes the stores and writes fileHash back. Every long loop checks
 * foiCancelado, so cancelaIndexacao stops work between files while fechaBD still saves what was
 * done.
 */
package evtaro.indexador;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.JTextArea;

import jdbm.JDBMHashtable;
import jdbm.JDBMRecordManager;

import evtaro.Formatador;
import evtaro.StopList;

import org.htmlparser.util.ParserException;

public class Indexador
{
	private JDBMRecordManager wordsManager;
	private JDBMRecordManager hashsManager;
	private JDBMHashtable wordsIndex;
	private JDBMHashtable hashsIndex;
	/**
	 * Keys are File objects. A file is put here only after its words are in both indexes, and
	 * being present is what makes the scan skip it on a later run.
	 */
	private Hashtable fileHash;

	private JTextArea areaTexto = new JTextArea();

	private boolean foiCancelado;

	private StopList stopList;




	/**
	 * Callers can show this shared log area. indexe clears it at each start and appends progress
	 * to it.
	 */
	public JTextArea getAreaTexto()
	{
		return areaTexto;
	}



	/**
	 * Only sets the flag. Running loops see it before their next file, so the current file
	 * finishes and fechaBD still runs and reports the interruption.
	 */
	public void cancelaIndexacao()
	{

		foiCancelado = true;
	}



	/**
	 * Does nothing if pasta is not a directory. Removal must run before the scan: a changed file
	 * stays in fileHash until removeIndices drops it, and only then does the scan list it again
	 * for reindexing.
	 */
	public void indexe(File pasta, boolean incluiSubpastas)
	{
		stopList = new StopList();


		areaTexto.setText(null);
		foiCancelado = false;

		if (pasta.isDirectory())
		{
			long antes = System.currentTimeMillis();

			try
			{

				areaTexto.append("--> EVTARO INDEXADOR <--\n\n");

				inicializaBD();
				removeIndices( obtemIndicesDefasados(pasta, incluiSubpastas) );
				indexeArquivos( obtemListaDeArquivos(pasta, incluiSubpastas) );
			}
			catch (ClassNotFoundException cnfe)
			{
				// Reaching here means the filehash.fhs content could not be deserialized. limpaDB
				// rewrites that file and recreates the stores, and because fileHash stayed null,
				// fechaBD in the finally block does not overwrite the new empty file.
				areaTexto.append("\n--> O banco de dados est\u00e1 corrompido e deve ser refeito.\n");
				areaTexto.append("--> Refazendo banco de dados...\n");

				try
				{
					ResetIndex.limpaDB();
				}

				catch (FileNotFoundException fnfe)
				{
					areaTexto.append(
						"\n--> N\u00e3o foi poss\u00edvel gravar o banco de dados.\n");
					areaTexto.append("--> Sem permiss\u00e3o para grava\u00e7\u00e3o.\n");
				}

				catch (IOException ioe)
				{
					areaTexto.append(
					  "\n--> Erro de acesso ao banco de dados.\n");
				}

				areaTexto.append("\n--> Conclu\u00eddo. Voc\u00ea deve refazer a indexa\u00e7\u00e3o.\n");
			}

			catch (ParserException e)
			{
				areaTexto.append("\n--> Erro ao ler arquivo.\n");
			}

			catch (FileNotFoundException fnfe)
			{
				areaTexto.append("\n--> N\u00e3o foi poss\u00edvel gravar o banco de dados.\n");
				areaTexto.append("--> Sem permiss\u00e3o para grava\u00e7\u00e3o.\n");
			}

			catch (IOException ioe)
			{
				areaTexto.append("\n--> Erro de acesso ao banco de dados.\n");
			}


			catch (Exception e)
			{
				areaTexto.append("\n--> Erro fatal.\n");
			}

			finally
			{
				try
				{
					// Runs on every path, including cancel and failure, so the stores are closed
					// and fileHash is saved even after a partial run.
					fechaBD();
				}

				catch (IOException e)
				{
					areaTexto.append("\n--> Erro fatal.\n");
				}

				long depois = System.currentTimeMillis();
				areaTexto.append("--> Tempo total da indexa\u00e7\u00e3o: " + (depois -
				  antes) + " milissegundos");
			}
		}
	}




	private void inicializaBD() throws IOException, ClassNotFoundException
	{

		areaTexto.append("--> Abrindo banco de dados... ");

		// Nothing from an earlier run is kept, so fechaBD closes and writes only what this run opened.
		wordsManager = hashsManager = null;
		wordsIndex = hashsIndex = null;
		fileHash = null;
		wordsManager = new JDBMRecordManager("indices/words");
		hashsManager = new JDBMRecordManager("indices/hashs");
		wordsIndex = wordsManager.getHashtable("words");
		hashsIndex = hashsManager.getHashtable("hashs");

		// If this file is missing, the exception leaves the stores open and fileHash null; fechaBD
		// then closes the stores and skips writing the table.
		ObjectInputStream in = new ObjectInputStream(new FileInputStream("auxiliar/filehash.fhs"));

		try
		{
			fileHash = (Hashtable) in.readObject();
		}
		finally
		{
			in.close();
		}

		areaTexto.append("conclu\u00eddo\n");
	}



	private void fechaBD() throws IOException
	{

		areaTexto.append("--> Fechando banco de dados... ");

		if (wordsIndex != null) wordsIndex.dispose();
		if (hashsIndex != null) hashsIndex.dispose();
		if (wordsManager != null) wordsManager.close();
		if (hashsManager != null) hashsManager.close();

		// A table that was never read is not written, so a missing or unreadable file keeps its content.
		if (fileHash != null)
		{
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("auxiliar/filehash.fhs"));
			out.writeObject(fileHash);
			out.close();
		}

		areaTexto.append("conclu\u00eddo\n\n");

		if (foiCancelado)
			areaTexto.append("--> Indexa\u00e7\u00e3o interrompida pelo usu\u00e1rio.\n\n");
	}





	/**
	 * Scans every key of fileHash and returns the files under pasta that no longer exist or whose
	 * snapshot no longer matches the disk. Without subfolders, only entries whose direct parent
	 * equals pasta count. For example, with pasta /docs, /docs/a.txt qualifies but /docs/sub/b.txt
	 * does not.
	 */
	private LinkedList obtemIndicesDefasados(File pasta,
		boolean incluiSubpastas)
	{

		areaTexto.append("--> Obtendo a lista de atualiza\u00e7\u00e3o... ");

		LinkedList listaDeRemocao = new LinkedList();

		Enumeration chavesFileHash = fileHash.keys();
		File fileDaVez;

		if (incluiSubpastas)
		{
			while (chavesFileHash.hasMoreElements()
			  && !foiCancelado)
			{
				fileDaVez = (File) chavesFileHash.nextElement();

				// In recursive mode, an entry counts if the folder is one of its parent folders; it
				// is stale if the file is gone or its size or date changed.
				if (fileDaVez.getAbsoluteFile().toPath().startsWith(pasta.getAbsolutePath())
				  && (!fileDaVez.exists() || ( ( (VersaoArquivo) fileHash.get(fileDaVez))
				  .eDiferente(fileDaVez))))
					listaDeRemocao.add(fileDaVez);
			}
		}

		else
		{
			while (chavesFileHash.hasMoreElements()
			  && !foiCancelado)
			{
				fileDaVez = (File) chavesFileHash.nextElement();

				if (fileDaVez.getParentFile().equals(pasta)
				  && (!fileDaVez.exists() || ( ( (VersaoArquivo) fileHash.get(fileDaVez))
				  .eDiferente(fileDaVez))))
					listaDeRemocao.add(fileDaVez);
			}
		}

		areaTexto.append("conclu\u00eddo\n\n");
		return listaDeRemocao;
	}





	/**
	 * For each stale file, takes its word set from hashsIndex and removes the file from each of
	 * those words' file sets in wordsIndex. A word left with no files is deleted, so obtemHash
	 * later gets null for it and starts a new set. Removing the file from fileHash lets the later
	 * scan pick it up again if it still exists.
	 */
	private void removeIndices(LinkedList indicesDefasados) throws IOException
	{


		int cont = 0;
		HashSet hashPalavras;

		Iterator iterador = indicesDefasados.iterator();
		File fileDaVez;

		while (iterador.hasNext()
		  && !foiCancelado)
		{
			areaTexto.append(String.valueOf(++cont) + ". Removendo \u00edndice de "
			  + (fileDaVez = (File) iterador.next()).getAbsolutePath() + "... ");

			fileHash.remove(fileDaVez);
			hashPalavras = (HashSet) hashsIndex.get(fileDaVez);
			hashsIndex.remove(fileDaVez);

			Iterator iterador2 = hashPalavras.iterator();
			String palavraDaVez;
			HashSet ocorrenciasPalavra;

			while (iterador2.hasNext())
			{
				palavraDaVez = (String) iterador2.next();
				ocorrenciasPalavra = (HashSet) wordsIndex.get(palavraDaVez);
				ocorrenciasPalavra.remove(fileDaVez);

				if (ocorrenciasPalavra.size() == 0)
					wordsIndex.remove(palavraDaVez);

				else
					wordsIndex.put(palavraDaVez, ocorrenciasPalavra);
			}

			areaTexto.append("conclu\u00eddo\n\n");
		}
	}





	/**
	 * Lists only files that have no fileHash entry. When recursing, the folder-aware filter is
	 * used so that subfolders are listed and descended into.
	 */
	private LinkedList obtemListaDeArquivos(File pasta, boolean incluiSubpastas)
	{

		areaTexto.append("--> Obtendo a lista de indexa\u00e7\u00e3o... ");

		LinkedList listaDeArquivos = new LinkedList();

		if (incluiSubpastas)
			varreListaRecursivo(pasta, new FiltroComPastas(), listaDeArquivos);

		else
			varreLista(pasta, new FiltroSemPastas(), listaDeArquivos);

		areaTexto.append("conclu\u00eddo\n");

		areaTexto.append("--> Arquivos para indexar: "
		  + listaDeArquivos.size() + "\n\n");

		return listaDeArquivos;
	}



	private void varreListaRecursivo(File pasta, FiltroComPastas filtro,
	  LinkedList listaResultados)
	{

		File[] lista = pasta.listFiles(filtro);

		for (int i = 0; i < lista.length
		  && !foiCancelado; i++)
			if (lista[i].isDirectory())
				varreListaRecursivo(lista[i], filtro, listaResultados);

			else if (fileHash.get(lista[i]) == null)
				listaResultados.add(lista[i]);
	}



	private void varreLista(File pasta, FiltroSemPastas filtro,
			LinkedList listaResultados)
	{
		File[] lista = pasta.listFiles(filtro);


		for (int i = 0; i < lista.length
		  && !foiCancelado; i++)
			if (fileHash.get(lista[i]) == null)
				listaResultados.add(lista[i]);
	}



	/**
	 * Indexes files in list order. fileHash is updated only after both indexes hold the file's
	 * words, so a failure partway through a file leaves it unrecorded and the next run lists it
	 * again.
	 */
	private void indexeArquivos(LinkedList listaDeArquivos)
	  throws ParserException, IOException
	{
		int cont = 0;

		Iterator iterador = listaDeArquivos.iterator();
		File fileDaVez;
		Formatador formatador = new Formatador();

		while (iterador.hasNext()
		  && !foiCancelado)
		{
			areaTexto.append(String.valueOf(++cont) + ". Indexando "
			  + (fileDaVez = (File) iterador.next()).getAbsolutePath() + "... ");


			long antes = System.currentTimeMillis();

			HashSet hashPalavras = obtemHash(fileDaVez, formatador);
			hashsIndex.put(fileDaVez, hashPalavras);

			// This snapshot, taken at indexing time, is what obtemIndicesDefasados compares
			// against on the next run.
			fileHash.put(fileDaVez, new VersaoArquivo(fileDaVez));
			long depois = System.currentTimeMillis();

			areaTexto.append("conclu\u00eddo\nPalavras indexadas: "
			  + hashPalavras.size() + "\n" + "Dura\u00e7\u00e3o: " + (depois - antes) +
			  " milissegundos\n\n");
		}
	}



	/**
	 * Returns the distinct formatted words of the file that are not stop words, and adds the file
	 * to each such word's set in wordsIndex. Plain files are read line by line with a space after
	 * each line, so words at line ends don't merge; HTML goes through HTMLParser. The name without
	 * its last extension is appended: Relatorio.Final.txt adds Relatorio.Final, which splits into
	 * relatorio and final.
	 */
	private HashSet obtemHash(File arquivo, Formatador formatador)
	  throws ParserException, IOException
	{


		String linha = "";
		StringBuffer texto = new StringBuffer();

		if (!FiltroArquivos.isHTML(arquivo))
		{
			BufferedReader in = new BufferedReader(new FileReader(arquivo));

			try
			{
				while ( (linha = in.readLine()) != null)

					texto.append(linha + " ");
			}
			finally
			{
				in.close();
			}
			texto.append(arquivo.getName().substring(0,arquivo.getName().lastIndexOf(".")));
		}

		else
		{
			HTMLParser parser = new HTMLParser();

			texto.append( parser.parseHTML(arquivo.getCanonicalPath()) + " " );
			texto.append(arquivo.getName().substring(0,arquivo.getName().lastIndexOf(".")));
		}

		String palavra;

		// Separadores: espaços, pontuação, dígitos e símbolos
		StringTokenizer st = new StringTokenizer(texto.toString().toLowerCase(),
		  " !\"#$%&'()*+,-./0123456789:;<=>?@[\\]^_`{|}~\u007f" + "\u20ac?\u201a\u0192\u201e\u2026\u2020\u2021\u02c6\u2030\u0160\u2039\u0152?\u017d??"
		  + "\u2018\u2019\u201c\u201d\u2022\u2013\u2014\u02dc\u2122\u0161\u203a\u0153"
		+ "?\u017e\u00a0\u00a1\u00a2\u00a3\u00a4\u00a5\u00a6\u00a7\u00a8\u00a9\u00aa\u00ab"
		+ "\u00ac\u00ad\u00ae\u00af\u00b0\u00b1\u00b2\u00b3\u00b4\u00b5\u00b6"
		+ "\u00b7\u00b8\u00b9\u00ba\u00bb\u00bc\u00bd\u00be\u00bf\u00c6\u00d0\u00d7"
		+ "\u00d8\u00de\u00df\u00e6\u00f0\u00f7\u00f8\u00fe\t\n\r\f");

		// Capacidade inicial estimada a partir do tamanho do arquivo
		int tamanho = (int) arquivo.length();
		// A 1200-byte file starts with capacity 100, and an empty file gives 0, which HashSet
		// accepts.
		HashSet hashPalavras = new HashSet(tamanho / 12);

		while (st.hasMoreTokens())
		{
			palavra = formatador.formatePalavra(st.nextToken());

			// add returns false for a word already seen in this file, so wordsIndex is read and
			// written once per distinct word. Stop words are rejected before they reach either
			// set.
			if (!stopList.pertence(palavra)
			  && hashPalavras.add(palavra))
			{
				HashSet listaFiles = (HashSet) wordsIndex.get(palavra);

				if (listaFiles == null)
					listaFiles = new HashSet();

				listaFiles.add(arquivo);

				// The updated set is put back so the store records the file under this word.
				wordsIndex.put(palavra, listaFiles);
			}
		}

		return hashPalavras;
	}
}
