/*
 * Tests indexing on folders built by each test, after the index folders are created and emptied.
 * Each test writes files, indexes them through Ambiente and checks the report text, then checks
 * the search results. Cases cover which files and words get indexed, reindexing only what changed,
 * and cancelling from another thread. They also cover rebuilding after an unreadable file table in
 * auxiliar/filehash.fhs and reporting a failed save instead of throwing.
 */
package evtaro.indexador;

import static evtaro.Ambiente.busca;
import static evtaro.Ambiente.indexa;
import static evtaro.Ambiente.pasta;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JTextArea;

import org.junit.Before;
import org.junit.Test;

import evtaro.Ambiente;

public class IndexadorTest
{
	@Before
	public void prepara() throws Exception
	{
		Ambiente.prepara();
	}

	@Test
	public void indexaTextoJavaEHtmlSemSubpastas() throws Exception
	{
		File p = pasta("indexa",
			"Nota.txt", "Ação rápida\no gato e a casa que",
			"Classe.java", "class Onda { int maresia; }",
			"pagina.html", "<html><body><p>praia <a href=\"http://exemplo.com/enderecolink\">veja</a> depois</p></body></html>",
			"sub/interno.txt", "submarino");
		// Without subfolders only three files count, and sub/interno.txt is never indexed.
		String relatorio = indexa(p, false);

		for (String nome : new String[] {"Nota.txt", "Classe.java", "pagina.html"})
			assertTrue(relatorio, relatorio.contains(". Indexando " + new File(p, nome).getPath() + "... conclu\u00eddo"));
		assertTrue(relatorio, relatorio.contains("Arquivos para indexar: 3"));
		// (?s) lets .* span lines, so the report must end with the total-time line.
		assertTrue(relatorio, relatorio.matches("(?s).*Tempo total da indexa\u00e7\u00e3o: \\d+ milissegundos"));
		// acao, rapida, gato, casa e o nome nota: as palavras vazias ficam de fora
		assertTrue(relatorio, relatorio.contains(new File(p, "Nota.txt").getPath() + "... conclu\u00eddo\nPalavras indexadas: 5\n"));

		assertEquals(Arrays.asList("Nota.txt"), busca("acao", p, false));
		assertEquals(Arrays.asList("Nota.txt"), busca("CASA", p, false));
		// The file name without its extension is indexed as a word too: nota, classe and pagina.
		assertEquals(Arrays.asList("Nota.txt"), busca("nota", p, false));
		assertEquals(Arrays.asList("Classe.java"), busca("maresia", p, false));
		assertEquals(Arrays.asList("Classe.java"), busca("classe", p, false));
		assertEquals(Arrays.asList("pagina.html"), busca("praia", p, false));
		assertEquals(Arrays.asList("pagina.html"), busca("depois", p, false));
		assertEquals(Arrays.asList("pagina.html"), busca("pagina", p, false));
		// Neither the link address nor the subfolder file yields results, even when searching with
		// subfolders.
		assertEquals(Collections.emptyList(), busca("enderecolink", p, true));
		assertEquals(Collections.emptyList(), busca("submarino", p, true));
	}

	@Test
	public void reindexaSoOQueMudou() throws Exception
	{
		File p = pasta("reindexa", "a.txt", "velho", "b.txt", "fixo", "c.txt", "apagado");
		assertTrue(indexa(p, true).contains("Arquivos para indexar: 3"));
		// A second run with nothing changed indexes no file.
		assertTrue(indexa(p, true).contains("Arquivos para indexar: 0"));

		File a = new File(p, "a.txt");
		Ambiente.escreve(a, "novidade");
		// Moving the modification time 2 seconds ahead makes the rewrite differ from the indexed
		// time even when file timestamps are coarse.
		a.setLastModified(a.lastModified() + 2000);
		new File(p, "c.txt").delete();
		String relatorio = indexa(p, true);
		assertTrue(relatorio, relatorio.contains("Removendo \u00edndice de " + a.getPath()));
		// Only a.txt is indexed again. The words of the deleted c.txt are gone, and b.txt keeps
		// its entry.
		assertTrue(relatorio, relatorio.contains("Arquivos para indexar: 1"));

		assertEquals(Collections.emptyList(), busca("velho", p, true));
		assertEquals(Arrays.asList("a.txt"), busca("novidade", p, true));
		assertEquals(Collections.emptyList(), busca("apagado", p, true));
		assertEquals(Arrays.asList("b.txt"), busca("fixo", p, true));
	}

	@Test
	public void interrompeEntreArquivos() throws Exception
	{
		String[] arquivos = new String[400];
		for (int i = 0; i < 200; i++)
		{
			arquivos[2 * i] = "f" + i + ".txt";
			arquivos[2 * i + 1] = "palavra comum texto arquivo";
		}
		final File p = pasta("interrompe", arquivos);
		final Indexador indexador = new Indexador();
		// Indexing runs on its own thread while the test thread watches the report.
		Thread t = new Thread(() -> indexador.indexe(p, true));
		t.start();
		JTextArea area = indexador.getAreaTexto();
		// Cancels only once the first file has started, so the stop happens between files.
		while (!area.getText().contains("1. Indexando"))
			Thread.sleep(1);
		indexador.cancelaIndexacao();
		t.join(60000);

		String relatorio = area.getText();
		assertTrue(relatorio, relatorio.contains("Indexa\u00e7\u00e3o interrompida pelo usu\u00e1rio"));
		// split with limit -1 keeps trailing empty pieces, so the piece count minus 1 counts the
		// "Indexando" entries; fewer than 200 shows the run stopped early.
		assertTrue(relatorio, relatorio.split(". Indexando ", -1).length - 1 < 200);
	}

	/** Um objeto de classe que o programa não tem: o nome muda no fluxo serializado. */
	static class Desconhecida implements Serializable
	{
	}

	@Test
	public void limpaERefazOsIndices() throws Exception
	{
		File p = pasta("limpa", "a.txt", "oceano", "b.txt", "oceano");
		indexa(p, true);
		// After clearing, nothing is found and both files count as new again.
		ResetIndex.limpaDB();
		assertEquals(Collections.emptyList(), busca("oceano", p, true));
		assertTrue(indexa(p, true).contains("Arquivos para indexar: 2"));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(new Desconhecida());
		out.close();
		FileOutputStream arquivo = new FileOutputStream("auxiliar/filehash.fhs");
		// ISO-8859-1 maps each byte to one char and back, so the stream survives the text replace.
		// Both class names have 12 characters, so the stream's length fields stay valid while the
		// named class no longer exists.
		arquivo.write(new String(bytes.toByteArray(), "ISO-8859-1").replace("Desconhecida", "Inexistentes").getBytes("ISO-8859-1"));
		arquivo.close();

		// The run that finds the table unreadable rebuilds the database but leaves nothing
		// searchable; the next run indexes both files again.
		String relatorio = indexa(p, true);
		assertTrue(relatorio, relatorio.contains("O banco de dados est\u00e1 corrompido e deve ser refeito."));
		assertTrue(relatorio, relatorio.contains("Refazendo banco de dados..."));
		assertEquals(Collections.emptyList(), busca("oceano", p, true));
		relatorio = indexa(p, true);
		assertTrue(relatorio, relatorio.contains("Arquivos para indexar: 2"));
		assertEquals(Arrays.asList("a.txt", "b.txt"), busca("oceano", p, true));
	}

	@Test
	public void falhaAoAbrirNaoEstragaOsIndices() throws Exception
	{
		File p = pasta("falha", "a.txt", "rio");
		// Removes the file table before indexing.
		new File("auxiliar/filehash.fhs").delete();
		indexa(p, true);
		// a tabela que n\u00e3o foi lida n\u00e3o \u00e9 gravada: a falha se repete, e n\u00e3o vira erro fatal
		assertTrue(indexa(p, true).contains("N\u00e3o foi poss\u00edvel gravar o banco de dados."));

		// um \u00edndice que n\u00e3o abre tamb\u00e9m d\u00e1 a mensagem, e n\u00e3o uma exce\u00e7\u00e3o
		ResetIndex.limpaDB();
		new File("indices/words.db").delete();
		// A directory at the index file's path makes opening that index fail.
		new File("indices/words.db").mkdir();
		try
		{
			assertTrue(indexa(p, true).contains("N\u00e3o foi poss\u00edvel gravar o banco de dados."));
		}
		finally
		{
			// Removes the directory even when the assertion fails, so later tests can open the
			// index.
			new File("indices/words.db").delete();
		}
	}
}
