/*
 * Tests search against one folder that is built and indexed once for the whole class. Setup
 * empties the indexes, writes four files (one of them under sub/) and indexes them with
 * subfolders. Each test then compares the sorted file names that a query returns. The tests only
 * read that shared index, so their order does not matter.
 */
package evtaro.buscador;

import static evtaro.Ambiente.busca;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

import evtaro.Ambiente;

public class BuscadorTest
{
	private static File pasta;

	@BeforeClass
	public static void indexa() throws Exception
	{
		Ambiente.prepara();
		// f4.txt sits under sub/, so it shows up only when subfolders are searched or when sub
		// itself is the folder.
		pasta = Ambiente.pasta("busca",
			"f1.txt", "casa praia",
			"f2.txt", "casa praia mar",
			"f3.txt", "casa",
			"sub/f4.txt", "casa praia");
		Ambiente.indexa(pasta, true);
	}

	@Test
	public void palavrasSoltasDaoArquivosComQualquerUmaUmaVezSo() throws Exception
	{
		// Loose words give the union: f1, f2 and f4 hold both words and f3 holds only "casa". Each
		// file is listed once even though it matches two words.
		assertEquals(Arrays.asList("f1.txt", "f2.txt", "f3.txt", "f4.txt"), busca("casa praia", pasta, true));
	}

	@Test
	public void operadoresIntersecaoEDiferenca() throws Exception
	{
		assertEquals(Arrays.asList("f1.txt", "f2.txt", "f4.txt"), busca("casa + praia", pasta, true));
		// "casa + praia" gives f1, f2 and f4, and "- mar" then removes f2, the only one of these
		// files with "mar".
		assertEquals(Arrays.asList("f1.txt", "f4.txt"), busca("casa + praia - mar", pasta, true));
		assertEquals(Collections.emptyList(), busca("casa + inexistente", pasta, true));
	}

	@Test
	public void filtroDePasta() throws Exception
	{
		File sub = new File(pasta, "sub");
		// Without subfolders f4 is left out.
		assertEquals(Arrays.asList("f1.txt", "f2.txt", "f3.txt"), busca("casa", pasta, false));
		assertEquals(Arrays.asList("f4.txt"), busca("casa", sub, true));
		assertEquals(Arrays.asList("f1.txt", "f2.txt"), busca("casa + praia", pasta, false));
	}

	@Test
	public void chavesInvalidasDaoNull() throws Exception
	{
		// Each of these keys must make the search return null, which busca passes on as it is
		// instead of a list.
		for (String chave : new String[] {"+casa", "casa +", "casa azul + mar", "o a que", ""})
			assertNull(chave, busca(chave, pasta, true));
	}
}
