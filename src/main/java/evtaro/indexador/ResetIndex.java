/*
 * Resets the indexer's persistent state: an empty serialized Hashtable at auxiliar/filehash.fhs
 * and empty word and hash stores under indices. limpaDB runs both steps, and main runs limpaDB
 * from the command line.
 */
package evtaro.indexador;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

import jdbm.JDBMHashtable;
import jdbm.JDBMRecordManager;

public class ResetIndex
{
	/**
	 * Deletes the old table file, then writes an empty Hashtable with initial capacity 1000. This
	 * is the file that inicializaBD reads back.
	 */
	public static void criaFileHashVazio() throws FileNotFoundException, IOException
	{

		File arquivo = new File("auxiliar/filehash.fhs");
		arquivo.delete();

		Hashtable tabelaHash = new Hashtable(1000);
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("auxiliar/filehash.fhs"));

		out.writeObject(tabelaHash);
	   out.close();
	}



	/**
	 * Opens and closes both stores, deletes their .db and .lg files, then opens and closes them
	 * again at the same paths.
	 */
	public static void criaIndexVazio() throws IOException
	{
		JDBMRecordManager wordsManager = new JDBMRecordManager("indices/words");
		JDBMRecordManager hashsManager = new JDBMRecordManager("indices/hashs");
		JDBMHashtable wordsIndex = wordsManager.getHashtable("words");
		JDBMHashtable hashsIndex = hashsManager.getHashtable("hashs");

		wordsIndex.dispose();
		hashsIndex.dispose();
		wordsManager.close();
		hashsManager.close();

		File arquivo1 = new File("indices/words.db");
		arquivo1.delete();
		File arquivo2 = new File("indices/words.lg");
		arquivo2.delete();
		File arquivo3 = new File("indices/hashs.db");
		arquivo3.delete();
		File arquivo4 = new File("indices/hashs.lg");
		arquivo4.delete();

		wordsManager = new JDBMRecordManager("indices/words");
		hashsManager = new JDBMRecordManager("indices/hashs");
		wordsIndex = wordsManager.getHashtable("words");
		hashsIndex = hashsManager.getHashtable("hashs");

		wordsIndex.dispose();
		hashsIndex.dispose();
		wordsManager.close();
		hashsManager.close();
	}



	public static void limpaDB() throws FileNotFoundException, IOException
	{
		criaFileHashVazio();

		criaIndexVazio();
	}



	public static void main(String args[])
	{
		try
		{
			// Exits with status 1 on any failure; on success main simply returns.
			limpaDB();
		}

		catch (Exception e)
		{
			System.exit(1);
		}
	}
}
