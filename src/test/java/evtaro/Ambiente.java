package evtaro;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import evtaro.buscador.Buscador;
import evtaro.buscador.ListaDeResultados;
import evtaro.buscador.Resultado;
import evtaro.indexador.Indexador;
import evtaro.indexador.ResetIndex;

/**
 * Apoio dos testes: eles rodam na pasta de trabalho que o Surefire lhes dá (target/testes),
 * onde ficam os índices, auxiliar/ e as pastas de dados.
 */
public class Ambiente
{
	/** Cria indices/ e auxiliar/ e esvazia os índices. */
	public static void prepara() throws IOException
	{
		new File("indices").mkdirs();
		new File("auxiliar").mkdirs();
		ResetIndex.limpaDB();
	}

	/** Recria a pasta dados/nome com os arquivos dados em pares (caminho relativo, texto). */
	public static File pasta(String nome, String... arquivosETextos) throws IOException
	{
		File pasta = new File("dados", nome).getAbsoluteFile();
		if (pasta.exists())
			Files.walk(pasta.toPath()).sorted(Comparator.reverseOrder()).map(p -> p.toFile()).forEach(File::delete);
		pasta.mkdirs();
		for (int i = 0; i < arquivosETextos.length; i += 2)
			escreve(new File(pasta, arquivosETextos[i]), arquivosETextos[i + 1]);
		return pasta;
	}

	/** Escreve no charset padrão, como o programa lê. */
	public static void escreve(File arquivo, String texto) throws IOException
	{
		arquivo.getParentFile().mkdirs();
		FileWriter out = new FileWriter(arquivo);
		out.write(texto);
		out.close();
	}

	/** Indexa a pasta e devolve o relatório. */
	public static String indexa(File pasta, boolean incluiSubpastas)
	{
		Indexador indexador = new Indexador();
		indexador.indexe(pasta, incluiSubpastas);
		return indexador.getAreaTexto().getText();
	}

	/** Nomes dos arquivos achados, em ordem alfabética, ou null para uma chave inválida. */
	public static List<String> busca(String chave, File pasta, boolean incluiSubpastas) throws IOException
	{
		Buscador buscador = new Buscador();
		try
		{
			ListaDeResultados lista = buscador.busque(chave, pasta, incluiSubpastas);
			if (lista == null)
				return null;
			List<String> nomes = new ArrayList<String>();
			for (Iterator it = lista.getLista().iterator(); it.hasNext(); )
				nomes.add(((Resultado) it.next()).getFonte().getName());
			Collections.sort(nomes);
			return nomes;
		}
		finally
		{
			buscador.fecheDataBase();
		}
	}
}
