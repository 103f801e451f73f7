/*
 * Drives the program's real Swing windows. Before each test the main menu is built on the event
 * thread. The test clicks buttons and finds windows in Window.getWindows() by title or by content,
 * polling for up to 30 seconds, because dialogs and background work finish asynchronously. Buttons
 * that open a modal dialog are clicked with invokeLater, so the test thread stays free to find and
 * dispose that dialog; other Swing calls go through invokeAndWait. After each test every window is
 * disposed.
 */
package evtaro.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import evtaro.Ambiente;

/** Janelas reais, sob um display (Xvfb na CI); diálogos modais lidos de Window.getWindows(). */
public class JanelasTest
{
	private EvtaroGUI menu;

	@Before
	public void abreMenu() throws Exception
	{
		Ambiente.prepara();
		// invokeAndWait makes sure menu is assigned before the test body reads it.
		SwingUtilities.invokeAndWait(() -> menu = new EvtaroGUI());
	}

	/** Fecha tudo sem o listener do menu, que encerraria a JVM. */
	@After
	public void fechaJanelas() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			// getWindows also returns hidden windows, such as the menu while the indexer is open,
			// so those are disposed too.
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/**
	 * Depth-first walk of the component tree. A matching container is added before its own
	 * descendants, so list order follows getComponents order, and tests rely on positions such as
	 * get(0) and get(1).
	 */
	private static <T extends Component> List<T> componentes(Container c, Class<T> tipo)
	{
		List<T> lista = new ArrayList<T>();
		for (Component filho : c.getComponents())
		{
			if (tipo.isInstance(filho))
				lista.add(tipo.cast(filho));
			if (filho instanceof Container)
				lista.addAll(componentes((Container) filho, tipo));
		}
		return lista;
	}

	/**
	 * Matches the exact button text and returns the first match in tree order. A missing button
	 * fails the test.
	 */
	private static JButton botao(Container c, String texto)
	{
		for (JButton b : componentes(c, JButton.class))
			if (texto.equals(b.getText()))
				return b;
		throw new AssertionError("sem bot\u00e3o " + texto);
	}

	private static void espera(String oQue, Callable<Boolean> condicao) throws Exception
	{
		// Checks the condition every 20 ms on the test thread, not the event thread. If it is
		// still false after 30 seconds, the test fails.
		for (long fim = System.currentTimeMillis() + 30000; System.currentTimeMillis() < fim; Thread.sleep(20))
			if (condicao.call())
				return;
		fail("esperou em v\u00e3o: " + oQue);
	}

	private static String titulo(Window w)
	{
		// Only Frame and Dialog carry titles. Any other window gives null, which never equals a
		// searched title.
		return w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
	}

	private static Window janela(String oQue, Predicate<Window> condicao) throws Exception
	{
		// The one-element array lets the lambda store its find. If several showing windows match,
		// the last one in getWindows order wins.
		Window[] achada = new Window[1];
		espera(oQue, () -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && condicao.test(w))
					achada[0] = w;
			return achada[0] != null;
		});
		return achada[0];
	}

	private static Window janela(String titulo) throws Exception
	{
		return janela(titulo, w -> titulo.equals(titulo(w)));
	}

	private static void clica(AbstractButton b) throws Exception
	{
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/** Clica num botão que abre um diálogo modal, que bloquearia quem clicou. */
	private static void clicaSemEsperar(AbstractButton b)
	{
		// With invokeAndWait the test thread would wait for the modal dialog to close, and only
		// the test thread can close it.
		SwingUtilities.invokeLater(b::doClick);
	}

	private static void fecha(Window w) throws Exception
	{
		// Sends WINDOW_CLOSING so the window's own close handling runs; the tests rely on that
		// handling to show the menu again. dispensa instead disposes the window directly.
		SwingUtilities.invokeAndWait(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
	}

	private static void dispensa(Window w) throws Exception
	{
		SwingUtilities.invokeAndWait(w::dispose);
	}

	private String textoDoDialogo(String botao, String titulo) throws Exception
	{
		// Reads the first text area of the dialog titled titulo, then disposes the dialog before
		// returning the text.
		clicaSemEsperar(botao(menu.getContentPane(), botao));
		Window dialogo = janela(titulo);
		String texto = componentes(dialogo, JTextArea.class).get(0).getText();
		dispensa(dialogo);
		return texto;
	}

	/** Escolhe a pasta no JFileChooser modal que o botão abre. */
	private static void escolhePasta(JButton abrir, File pasta) throws Exception
	{
		clicaSemEsperar(abrir);
		// The chooser dialog is found by the JFileChooser it contains, not by its title.
		Window dialogo = janela("JFileChooser", w -> !componentes(w, JFileChooser.class).isEmpty());
		JFileChooser escolha = componentes(dialogo, JFileChooser.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			escolha.setSelectedFile(pasta);
			// Approving the selection ends the chooser's modal loop, as if the user had confirmed.
			escolha.approveSelection();
		});
	}

	@Test
	public void menuMostraAjudaECreditos() throws Exception
	{
		assertTrue(menu.isShowing());
		Ambiente.escreve(new File("auxiliar/ajuda.hel"), "Como indexar\nComo buscar");
		Ambiente.escreve(new File("auxiliar/creditos.cre"), "Cr\u00e9ditos do teste");
		// Each line read comes back followed by a newline, including the last one.
		assertEquals("Como indexar\nComo buscar\n", textoDoDialogo("AJUDA", "Evtaro - Ajuda"));
		assertEquals("Cr\u00e9ditos do teste\n", textoDoDialogo("SOBRE", "Evtaro - Cr\u00e9ditos"));

		new File("auxiliar/ajuda.hel").delete();
		new File("auxiliar/creditos.cre").delete();
		// Without the files, the same dialogs show fixed messages instead of text.
		assertEquals("< arquivo de ajuda n\u00e3o encontrado >", textoDoDialogo("AJUDA", "Evtaro - Ajuda"));
		assertEquals("< arquivo n\u00e3o encontrado >", textoDoDialogo("SOBRE", "Evtaro - Cr\u00e9ditos"));
	}

	@Test
	public void indexadorIndexaAPastaEscolhida() throws Exception
	{
		File pasta = Ambiente.pasta("janela", "a.txt", "janela indexada", "b.html", "<p>janela</p>");
		clica(botao(menu.getContentPane(), "INDEXADOR"));
		Window indexador = janela("Evtaro Indexador");
		// Opening the indexer hides the menu.
		assertFalse(menu.isShowing());

		escolhePasta(botao(indexador, "Abrir"), pasta);
		JTextField caminho = componentes(indexador, JTextField.class).get(0);
		// The path field changes only after the chooser returns on the event thread, so the test
		// polls for it.
		espera("caminho da pasta", () -> pasta.getPath().equals(caminho.getText()));

		JButton indexar = botao(indexador, "Indexar");
		JButton abrir = botao(indexador, "Abrir");
		JTextArea relatorio = componentes(indexador, JTextArea.class).get(0);
		// dois cliques seguidos iniciam uma s\u00f3 indexa\u00e7\u00e3o: o bot\u00e3o se desliga no clique, antes que a
		// thread da indexa\u00e7\u00e3o ande (o tree lock a segura at\u00e9 o segundo clique)
		boolean[] livre = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			synchronized (indexar.getTreeLock())
			{
				indexar.doClick(0);
				livre[0] = indexar.isEnabled();
				indexar.doClick(0);
			}
		});
		// The first click had already disabled the button, so the second click did nothing.
		assertFalse(livre[0]);
		// Indexing is over once the report has its total time, the button reads "Indexar" again
		// and both buttons are enabled.
		espera("fim da indexa\u00e7\u00e3o", () -> relatorio.getText().contains("Tempo total")
			&& "Indexar".equals(indexar.getText()) && indexar.isEnabled() && abrir.isEnabled());
		assertTrue(relatorio.getText(), relatorio.getText().contains("Indexando " + new File(pasta, "a.txt").getPath()));
		assertTrue(relatorio.getText(), relatorio.getText().contains("Indexando " + new File(pasta, "b.html").getPath()));

		fecha(indexador);
		// Closing the indexer shows the menu again.
		espera("volta ao menu", menu::isShowing);
	}

	/**
	 * Result lines are labels whose text starts with the searched folder's path.
	 */
	private static List<String> linhas(Window buscador, File pasta)
	{
		List<String> linhas = new ArrayList<String>();
		for (JLabel l : componentes(buscador, JLabel.class))
			if (l.getText().startsWith(pasta.getPath()))
				linhas.add(l.getText());
		return linhas;
	}

	/**
	 * Page numbers are labels whose trimmed text is made only of digits.
	 */
	private static List<JLabel> numeros(Window buscador)
	{
		List<JLabel> numeros = new ArrayList<JLabel>();
		for (JLabel l : componentes(buscador, JLabel.class))
			if (l.getText().trim().matches("\\d+"))
				numeros.add(l);
		return numeros;
	}

	@Test
	public void buscadorPaginaEAbreResultados() throws Exception
	{
		// Twenty files, r0.txt to r19.txt, all containing "comum", given as (name, text) pairs.
		String[] arquivos = new String[40];
		for (int i = 0; i < 20; i++)
		{
			arquivos[2 * i] = "r" + i + ".txt";
			arquivos[2 * i + 1] = "palavra comum " + i;
		}
		File pasta = Ambiente.pasta("paginas", arquivos);
		Ambiente.indexa(pasta, true);

		clica(botao(menu.getContentPane(), "BUSCADOR"));
		Window buscador = janela("Evtaro Buscador");
		escolhePasta(botao(buscador, "Abrir"), pasta);
		// o primeiro campo mostra a pasta; o segundo recebe a chave
		JTextField chave = componentes(buscador, JTextField.class).get(1);
		JButton pesquisar = botao(buscador, "Pesquisa Evtaro");

		SwingUtilities.invokeAndWait(() -> chave.setText("comum"));
		clica(pesquisar);
		// 20 results with 9 per page give pages of 9, 9 and 2 lines, so the first page has 9 lines
		// and there are 3 page numbers.
		espera("nove linhas e tr\u00eas p\u00e1ginas", () -> linhas(buscador, pasta).size() == 9 && numeros(buscador).size() == 3);
		List<String> pagina1 = linhas(buscador, pasta);
		List<JLabel> numeros = numeros(buscador);
		for (int i = 0; i < 3; i++)
			assertEquals(String.valueOf(i + 1), numeros.get(i).getText().trim());
		// a quinta linha da p\u00e1gina 1 n\u00e3o existe na p\u00e1gina 3
		clica(componentes(buscador, JRadioButton.class).get(4));

		JLabel tres = numeros.get(2);
		// Labels have no doClick, so a MOUSE_CLICKED event is sent straight to the "3" label.
		SwingUtilities.invokeAndWait(() -> tres.dispatchEvent(
			new MouseEvent(tres, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
		List<String> pagina3 = linhas(buscador, pasta);
		assertEquals(2, pagina3.size());
		// removeAll returns false when nothing was removed, which means pages 1 and 3 share no
		// line.
		assertFalse(new HashSet<String>(pagina1).removeAll(pagina3));
		clicaSemEsperar(botao(buscador, "Abrir arquivo"));
		// The window that opens is expected to be titled after the first file on page 3.
		dispensa(janela(new File(pagina3.get(0)).getName()));

		JRadioButton segunda = componentes(buscador, JRadioButton.class).get(1);
		// The second row's label, component 1 beside its radio button, holds the file path.
		File arquivo = new File(((JLabel) segunda.getParent().getComponent(1)).getText());
		assertEquals(pagina3.get(1), arquivo.getPath());
		clica(segunda);
		clicaSemEsperar(botao(buscador, "Abrir arquivo"));
		Window conteudo = janela(arquivo.getName());
		// The file's digits give its index: r13.txt must show "palavra comum 13" followed by a
		// newline.
		assertEquals("palavra comum " + arquivo.getName().replaceAll("\\D", "") + "\n",
			componentes(conteudo, JTextArea.class).get(0).getText());
		dispensa(conteudo);

		SwingUtilities.invokeAndWait(() -> chave.setText("+casa"));
		// The search button is disabled while a search runs, so the test waits for it before
		// starting the next search.
		espera("fim da busca anterior", pesquisar::isEnabled);
		clica(pesquisar);
		// An invalid key opens "Busca com erros", and a word found nowhere opens "Busca sem
		// resultados".
		dispensa(janela("Busca com erros"));
		SwingUtilities.invokeAndWait(() -> chave.setText("inexistente"));
		espera("fim da busca anterior", pesquisar::isEnabled);
		clica(pesquisar);
		dispensa(janela("Busca sem resultados"));

		fecha(buscador);
		espera("volta ao menu", menu::isShowing);
	}
}
