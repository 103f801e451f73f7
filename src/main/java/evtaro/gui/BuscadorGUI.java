/*
 * Provides a Swing search window that runs queries through a Buscador over a chosen folder and
 * pages through the returned Resultado entries nine at a time. The search button starts the frame
 * itself as a thread. Its run() calls busque(), which stores the result array in resu and its size
 * in totalDeResultados, resets to page 1, and calls exibeResultados() to fill the nine rows and
 * the 36-column page strip of icons and numbers. Clicks on that strip go through MouseHandler to
 * atualizaResultados(), which changes paginaAtual, refills the rows and, when there are more pages
 * than page columns, renumbers the strip through configuraPaginas(). The row picked through
 * SelecaoHandler, together with paginaAtual, chooses the entry that abrirArquivo() shows; closing
 * the window closes the database and calls exibir() on the parent window.
 */
package evtaro.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import evtaro.buscador.Buscador;
import evtaro.buscador.ListaDeResultados;
import evtaro.buscador.Resultado;
import evtaro.indexador.FiltroArquivos;
import evtaro.indexador.HTMLParser;

import org.htmlparser.util.ParserException;

class BuscadorGUI extends JFrame implements Runnable {
  /**
   * Rows shown per page; every index into resu is (paginaAtual - 1) * 9 + row.
   */
  private final byte RESULTADOS_POR_PAGINA = 9;
  /**
   * Columns in the page strip: column 0 holds a leading icon, columns 1 to 32 hold pages, and the
   * last three hold trailing icons, so at most 32 pages are numbered at once.
   */
  private final byte NUMERO_DE_LETRAS = 36;
  /**
   * Column where the selected page is placed when the strip is renumbered around it.
   */
  private final int POSICAO_CENTRAL = 16;

  private JLabel label;
  private JLabel[] resultados;
  private JLabel[] letras;
  private JLabel[] numeros;
  private JLabel rotuloPasta;
  private JTextField campoDeTexto;
  private JTextField caminhoPasta;
  private JButton pesquisar;
  private JButton selecionarPasta;
  private JButton abrirArquivo;
  private Box box;
  private JRadioButton[] selecao;
  private ButtonGroup grupo;
  private JCheckBox subPasta;
  private JFileChooser fileChooser;
  /**
   * Equals min(paginaAtual * 9, totalDeResultados), as computed in exibeResultados().
   */
  private int resultadosExibidos = 0;
  private int totalDeResultados = 0;
  private int paginaAtual = 1;
  /**
   * Row index within the current page whose radio button is chosen; -1 means none.
   */
  private byte botaoSelecionado = -1;
  private MouseHandler mouseListener;
  private boolean incluirSubPasta;
  private Buscador buscador;
  private File pasta;
  /**
   * Resultado entries of the last successful search; null after a failed or empty one.
   */
  private Object[] resu;
  
  EvtaroGUI pai;
  
  public BuscadorGUI(EvtaroGUI pai) {
    super("Evtaro Buscador");
    
    this.pai = pai;
    
    // Without a Buscador nothing can be searched, so a failure here ends the process with status
    // 1.
    try {
      buscador = new Buscador();
    } catch (IOException ioe) {
      System.exit(1);
    }

    // Starts true to match the checkbox's initial checked state; the listener below flips it
    // instead of reading the box, so the two agree only because they start equal.
    incluirSubPasta = true;

    Container conteudo = getContentPane();
    box = Box.createVerticalBox();
    subPasta = new JCheckBox("Incluir subpastas", true);
    subPasta.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        incluirSubPasta = !incluirSubPasta;
      }
    });

    caminhoPasta = new JTextField(30);
    caminhoPasta.setEditable(false);
    campoDeTexto = new JTextField(22);
    FlowLayout layout = new FlowLayout();
    layout.setAlignment(FlowLayout.CENTER);

    conteudo.setLayout(new FlowLayout());
    JPanel painelSuperior = new JPanel();
    painelSuperior.setLayout(layout);
    label = new JLabel();
    label.setIcon(new ImageIcon("img/Evtaro.png"));

    painelSuperior.add(label);
    box.add(painelSuperior);

    JPanel painelDeTexto1 = new JPanel();
    rotuloPasta = new JLabel("Pasta: ");
    painelDeTexto1.add(rotuloPasta);
    painelDeTexto1.add(caminhoPasta);
    selecionarPasta = new JButton("Abrir");
    fileChooser = new JFileChooser();
    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    // The default directory is the starting search folder, and its path is shown in the read-only
    // field.
    pasta = fileChooser.getFileSystemView().getDefaultDirectory();
    caminhoPasta.setText(pasta.getAbsolutePath());

    selecionarPasta.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int opcao = fileChooser.showDialog(null, "Selecionar");
        // On cancel, pasta keeps its previous folder and the field is simply rewritten with it.
        if (opcao == JFileChooser.APPROVE_OPTION) {
          pasta = fileChooser.getSelectedFile();
        }
        caminhoPasta.setText(pasta.getAbsolutePath());
      }
    });

    pesquisar = new JButton("Pesquisa Evtaro");
    pesquisar.addActionListener(
    
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The search runs on its own thread, so a slow query does not block the event-dispatch
          // thread. The button stays disabled until run() ends, so only one search runs at a time.
          pesquisar.setEnabled(false);
          Thread threadBusca = new Thread(BuscadorGUI.this);
          threadBusca.setPriority(Thread.MAX_PRIORITY);
          threadBusca.start();
        }
      }

    );

    painelDeTexto1.add(selecionarPasta);
    painelDeTexto1.add(subPasta);
    box.add(painelDeTexto1);
    // Makes Enter in the window trigger the search button.
    getRootPane().setDefaultButton(pesquisar);
    abrirArquivo = new JButton("Abrir arquivo");
    // Stays disabled until a search returns results, since abrirArquivo() needs resu and a chosen
    // row.
    abrirArquivo.setEnabled(false);

    abrirArquivo.addActionListener(
  
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          abrirArquivo();
        }
      }
    
    );
    JPanel painelDeTexto2 = new JPanel();
    painelDeTexto2.setLayout(new FlowLayout());
    painelDeTexto2.add(campoDeTexto);
    painelDeTexto2.add(pesquisar);
    painelDeTexto2.add(abrirArquivo);
    box.add(painelDeTexto2);

    resultados = new JLabel[RESULTADOS_POR_PAGINA];

    JPanel[] paineis = new JPanel[resultados.length];
    FlowLayout layoutSul = new FlowLayout();
    layoutSul.setAlignment(FlowLayout.LEFT);
    Box[] boxesAux = new Box[resultados.length];
    selecao = new JRadioButton[resultados.length];
    grupo = new ButtonGroup();
    
    SelecaoHandler handler = new SelecaoHandler();
    
    // Each row pairs a hidden radio button with a blank label; the shared ButtonGroup allows only
    // one chosen row across the page.
    for (int i = 0; i < resultados.length; i++) {
      resultados[i] = new JLabel("               ");
      selecao[i] = new JRadioButton();
      selecao[i].addActionListener(handler);
      grupo.add(selecao[i]);
      selecao[i].setVisible(false);
      boxesAux[i] = Box.createHorizontalBox();
      boxesAux[i].setAlignmentX(Component.LEFT_ALIGNMENT);
      boxesAux[i].add(selecao[i]);
      boxesAux[i].add(resultados[i]);
      paineis[i] = new JPanel();
      paineis[i].setLayout(layoutSul);
      paineis[i].add(boxesAux[i]);
      box.add(paineis[i]);
    }

    // Builds the page strip: each column stacks an icon label (letras) over a number label
    // (numeros).
    Box boxDasLetrasEnumeros = Box.createHorizontalBox();
    Box[] boxes = new Box[NUMERO_DE_LETRAS];
    letras = new JLabel[NUMERO_DE_LETRAS];
    numeros = new JLabel[NUMERO_DE_LETRAS];
    for (int k = 0; k < NUMERO_DE_LETRAS; k++) {
      letras[k] = new JLabel();
      numeros[k] = new JLabel(" ");
      boxes[k] = Box.createVerticalBox();
      boxes[k].add(letras[k]);
      boxes[k].add(numeros[k]);
      boxDasLetrasEnumeros.add(boxes[k]);
    }

    JPanel painelAux = new JPanel();
    painelAux.setLayout(layoutSul);
    painelAux.add(boxDasLetrasEnumeros);
    box.add(painelAux);
    conteudo.add(box);
    // One listener instance serves every strip label, which is what lets the configura methods
    // detect an existing registration with getListeners().
    mouseListener = new MouseHandler(this);
    setSize(760, 580);
    setLocationRelativeTo(null);
    show();

    // Closing is handled only by the listener below, so the database is closed before the frame
    // goes away.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    
    addWindowListener(new WindowAdapter(){
        
      public void windowClosing(WindowEvent e){
          
        // Dispose and the parent call sit in finally, so the window closes and the parent
        // reappears even if closing the database fails.
        try {
          fechaBD();
        } catch (IOException e1) {
          JOptionPane.showMessageDialog(BuscadorGUI.this, "Falha ao fechar banco de dados.", "Erro", JOptionPane.ERROR_MESSAGE);
        } finally {
          BuscadorGUI.this.dispose();          
          BuscadorGUI.this.pai.exibir();
        }
      }
    }); 
  }

  /**
   * Closes the Buscador's database; called when the window closes.
   */
  final void fechaBD() throws IOException {
    buscador.fecheDataBase();
  }

  private void exibeResultados() {
    // Since (p - 1) * 9 + 9 equals p * 9, this caps the count at the total: for page 1 with 4
    // results, correcao is 5 and resultadosExibidos becomes 4.
    int correcao = ((paginaAtual - 1) * RESULTADOS_POR_PAGINA + RESULTADOS_POR_PAGINA) > totalDeResultados ? (paginaAtual * RESULTADOS_POR_PAGINA) - totalDeResultados : 0;
    resultadosExibidos = (paginaAtual * RESULTADOS_POR_PAGINA) - correcao;
    configuraLabels();
    configuraLetras();
    configuraNumeros();
    atualizaTela();
  }

  /**
   * Runs after configuraLetras() and configuraNumeros(): it blanks columns left over from an
   * earlier, larger search and strips their listeners.
   */
  private void atualizaTela() {

    // With one page or less, the whole strip is blanked and made unclickable.
    if (totalDeResultados <= RESULTADOS_POR_PAGINA) {
      for (int x = 0; x < letras.length; x++) {
        letras[x].setIcon(new ImageIcon("img/nada.png"));
        letras[x].removeMouseListener(mouseListener);
        numeros[x].setText(" ");
        numeros[x].removeMouseListener(mouseListener);
      }
      return;
    }
    int i = 0;
    Cursor normal = new Cursor(Cursor.DEFAULT_CURSOR);
    // Extra pages beyond the first, capped at 31, so page columns run from 1 to resultadosAmostrar
    // + 1.
    int resultadosAmostrar = (((totalDeResultados - 1) / RESULTADOS_POR_PAGINA) < (NUMERO_DE_LETRAS - 5)) ? (totalDeResultados - 1) / RESULTADOS_POR_PAGINA
        : NUMERO_DE_LETRAS - 5;

    // For 20 results, resultadosAmostrar is 2, so columns 35 down to 4 are cleared and the loop
    // ends with i at 3.
    for (i = letras.length - 1; i >= resultadosAmostrar + 2; i--) {
      letras[i].setIcon(new ImageIcon("img/nada.png"));
      letras[i].setCursor(normal);
      letras[i].removeMouseListener(mouseListener);
      numeros[i].setText(" ");
      numeros[i].setCursor(normal);
      numeros[i].removeMouseListener(mouseListener);
    }
    // Rewrites the three trailing icons right after the last page column, without click handling.
    letras[i + 1].setIcon(new ImageIcon("img/g.png"));
    letras[i + 1].removeMouseListener(mouseListener);
    letras[i + 2].setIcon(new ImageIcon("img/l.png"));
    letras[i + 2].removeMouseListener(mouseListener);
    letras[i + 3].setIcon(new ImageIcon("img/e.png"));
    letras[i + 3].removeMouseListener(mouseListener);
  }

  /**
   * Handles a click on a strip column. It finds the clicked column, switches to the page number
   * shown under it, refills the rows from resu, and renumbers the strip when pages exceed the
   * columns.
   */
  private void atualizaResultados(MouseEvent e) {
    int fimDoFor = (((totalDeResultados - 1) / RESULTADOS_POR_PAGINA) <= RESULTADOS_POR_PAGINA) ? (totalDeResultados - 1) / RESULTADOS_POR_PAGINA
        : NUMERO_DE_LETRAS - 5;
    int posicaoDoVermelho = 1;

    // Scans page columns for the click source; a column whose number is blank, past the last page,
    // is ignored by the empty check.
    for (int i = 1; i < fimDoFor + 2; i++) {

      if (e.getSource() == letras[i] || e.getSource() == numeros[i]) {
        posicaoDoVermelho = i;
        if (i != paginaAtual) {
          if (numeros[i].getText().trim().equals("")) {
            return;
          }
          // Moving the highlight by column index is valid only while no renumbering happens,
          // because only then does each page number equal its column index.
          if (((totalDeResultados - 1) / RESULTADOS_POR_PAGINA) <= (NUMERO_DE_LETRAS - 5)) {
            letras[paginaAtual].setIcon(new ImageIcon("img/oA.png"));
            letras[i].setIcon(new ImageIcon("img/oV.png"));
          }
          // The page is read from the label text, not the column index, because renumbered columns
          // no longer match page numbers.
          paginaAtual = Integer.parseInt(numeros[i].getText().trim());
        }
        break;
      }
    }
    // Counts rows on this page; for 20 results on page 3 it is 20 - 18 = 2.
    fimDoFor = (totalDeResultados >= paginaAtual * RESULTADOS_POR_PAGINA) ? RESULTADOS_POR_PAGINA : totalDeResultados - (paginaAtual - 1) * RESULTADOS_POR_PAGINA;

    for (int i = 0; i < fimDoFor; i++) {
      resultados[i].setText(((Resultado) resu[(paginaAtual - 1) * RESULTADOS_POR_PAGINA + i]).getCaminhoResultado());
      selecao[i].setVisible(true);
    }
    // Blanks and hides the rows past the page's last entry.
    for (int i = fimDoFor; i < RESULTADOS_POR_PAGINA; i++) {
      resultados[i].setText("             ");
      selecao[i].setVisible(false);
    }
    // A row chosen on a fuller page may not exist on this one; the first row is chosen instead.
    if (botaoSelecionado >= fimDoFor) {
      selecao[0].setSelected(true);
      botaoSelecionado = 0;
    }
    // With more pages than slots, the page numbers are shifted around the selected one
    if (((totalDeResultados - 1) / RESULTADOS_POR_PAGINA) > (NUMERO_DE_LETRAS - 5)) {

      if (posicaoDoVermelho < POSICAO_CENTRAL) {
        // Page shown in column 1, the lowest page currently visible.
        int base = Integer.parseInt(numeros[1].getText().trim());
        // If centering would still leave page 1 or later in column 1, center at 16; otherwise keep
        // the page at its own number so column 1 shows page 1. With column 1 showing page 1, a
        // click on column 5 keeps page 5 at column 5.
        int posicao = ((POSICAO_CENTRAL - posicaoDoVermelho) < base) ? POSICAO_CENTRAL : Integer.parseInt(numeros[posicaoDoVermelho].getText().trim());
        System.out.println("Posicao: " + posicao);

        configuraPaginas(posicao, posicaoDoVermelho);

      } else {
        // Page shown in column 32, the highest page currently visible.
        int base = Integer.parseInt(numeros[NUMERO_DE_LETRAS - 4].getText().trim());
        // Number of pages, rounded up: 400 results give 44 + 1 = 45.
        int ultimo = ((totalDeResultados / RESULTADOS_POR_PAGINA) + ((totalDeResultados % RESULTADOS_POR_PAGINA) == 0 ? 0 : 1));
        System.out.println("ultimo: " + ultimo);
        System.out.println("base: " + base);
        // With 45 pages, column 32 showing page 36, and a click on column 32 showing page 36, 16 <
        // 9 fails, so the page goes to column 16 + (36 - 29) = 23 and column 32 ends on page 45.
        int posicao = ((posicaoDoVermelho - POSICAO_CENTRAL) < (ultimo - base)) ? POSICAO_CENTRAL
            : POSICAO_CENTRAL + (Integer.parseInt(numeros[posicaoDoVermelho].getText().trim()) - (ultimo - POSICAO_CENTRAL));

        System.out.println("Posicao2: " + posicao);

        configuraPaginas(posicao, posicaoDoVermelho);
      }
    }
  }

  /**
   * Renumbers columns 1 to 32 so the clicked page sits at column posicao with consecutive pages on
   * both sides, and moves the highlight icon there.
   */
  private void configuraPaginas(int posicao, int posicaoAtualDoVermelho) {
    int i = 0;
    // Read before the loops below overwrite the labels, since the clicked column may be
    // renumbered.
    int valorCentral = Integer.parseInt(numeros[posicaoAtualDoVermelho].getText().trim());
    int cont = 1;
    // Fills leftward with descending pages; numbers below 10 get extra spaces so columns keep
    // their width.
    for (i = posicao - 1; i >= 1; i--) {
      numeros[i].setText(((valorCentral - cont) < 10) ? "   " + (valorCentral - cont) : " " + (valorCentral - cont));
      cont++;
    }

    // ImageIcon built from a file name uses that name as its description, which toString()
    // returns, so this finds the highlighted column and resets it.
    for (i = 1; i < (NUMERO_DE_LETRAS - 3); i++) {
      if (letras[i].getIcon().toString().equals("img/oV.png")) {
        letras[i].setIcon(new ImageIcon("img/oA.png"));
        break;
      }
    }
    letras[posicao].setIcon(new ImageIcon("img/oV.png"));
    numeros[posicao].setText((valorCentral < 10) ? "   " + valorCentral : " " + valorCentral);
    cont = 1;

    for (i = posicao + 1; i < (NUMERO_DE_LETRAS - 3); i++) {
      numeros[i].setText(((valorCentral + cont) < 10) ? "   " + (valorCentral + cont) : " " + (valorCentral + cont));
      cont++;
    }
  }

  /**
   * Records which row's radio button was chosen, for abrirArquivo().
   */
  private class SelecaoHandler implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      for (int i = 0; i < selecao.length; i++) {
        if (e.getSource() == selecao[i]) {
          botaoSelecionado = (byte) i;
        }
      }
    }
  }

  private void configuraLetras() {
    if (totalDeResultados > RESULTADOS_POR_PAGINA) {
      Cursor hand = new Cursor(Cursor.HAND_CURSOR);
      letras[0].setIcon(new ImageIcon("img/J.png"));
      // Page 1 starts highlighted, matching paginaAtual being reset to 1 before each display.
      letras[1].setIcon(new ImageIcon("img/oV.png"));

      // Adds the shared listener only if none is present, so repeated searches do not register it
      // twice and run each click more than once.
      if (letras[1].getListeners(java.awt.event.MouseListener.class).length == 0) {
        letras[1].addMouseListener(mouseListener);
      }
      letras[1].setCursor(hand);
      int resultadosAmostrar = (((totalDeResultados - 1) / RESULTADOS_POR_PAGINA) < (NUMERO_DE_LETRAS - 5)) ? (totalDeResultados - 1) / RESULTADOS_POR_PAGINA
          : NUMERO_DE_LETRAS - 5;
      int i;
      for (i = 0; i < resultadosAmostrar; i++) {
        letras[i + 2].setIcon(new ImageIcon("img/oA.png"));

        if (letras[i + 2].getListeners(java.awt.event.MouseListener.class).length == 0) {
          letras[i + 2].addMouseListener(mouseListener);
        }
        letras[i + 2].setCursor(hand);
      }
      // The loop leaves i at resultadosAmostrar, so the trailing icons land just after the last
      // page column.
      letras[i + 2].setIcon(new ImageIcon("img/g.png"));
      letras[i + 3].setIcon(new ImageIcon("img/l.png"));
      letras[i + 4].setIcon(new ImageIcon("img/e.png"));
    }
  }

  /**
   * Writes page numbers 1 to resultadosAmostrar + 1 under the page columns and makes them
   * clickable.
   */
  private void configuraNumeros() {
    if (totalDeResultados > RESULTADOS_POR_PAGINA) {
      Cursor hand = new Cursor(Cursor.HAND_CURSOR);
      int resultadosAmostrar = (((totalDeResultados - 1) / RESULTADOS_POR_PAGINA) < (NUMERO_DE_LETRAS - 5)) ? (totalDeResultados - 1) / RESULTADOS_POR_PAGINA
          : NUMERO_DE_LETRAS - 5;
      
      int i;
      for (i = 0; i < resultadosAmostrar; i++) {
        numeros[i + 1].setText(((i + 1) < 10) ? "   " + (i + 1) : " " + (i + 1));

        if (numeros[i + 1].getListeners(java.awt.event.MouseListener.class).length == 0) {
          numeros[i + 1].addMouseListener(mouseListener);
        }
        numeros[i + 1].setCursor(hand);
      }
      // The loop stops one short, so this writes the last page's number; for 20 results the
      // columns read 1, 2, 3.
      numeros[i + 1].setText(((i + 1) < 10) ? "   " + (i + 1) : " " + (i + 1));

      if (numeros[i + 1].getListeners(java.awt.event.MouseListener.class).length == 0) {
        numeros[i + 1].addMouseListener(mouseListener);
      }
      numeros[i + 1].setCursor(hand);
    }
  }

  /**
   * Fills the rows for page 1 only, since it reads resu from index 0.
   */
  private void configuraLabels() {
    int fimDoFor = 0;
    if ((totalDeResultados - resultadosExibidos) <= RESULTADOS_POR_PAGINA) {
      fimDoFor = (resultadosExibidos >= RESULTADOS_POR_PAGINA * 2) ? totalDeResultados - resultadosExibidos : RESULTADOS_POR_PAGINA;
    } else {
      fimDoFor = RESULTADOS_POR_PAGINA;
    }

    // With one page or less, only the actual results are shown; for 4 results, 4 rows.
    if (totalDeResultados <= RESULTADOS_POR_PAGINA) {
      fimDoFor = resultadosExibidos;
    }

    for (int i = 0; i < fimDoFor; i++) {
      resultados[i].setText(((Resultado) resu[i]).getCaminhoResultado());
      selecao[i].setVisible(true);
    }

    for (int i = RESULTADOS_POR_PAGINA - 1; i >= fimDoFor; i--) {
      resultados[i].setText("            ");
      selecao[i].setVisible(false);
    }
  }

  /**
   * Runs on the thread started by the search button.
   */
  public void run() {

    try {
      busque();
    } catch (IOException e) {
      abrirArquivo.setEnabled(false);
      JOptionPane.showMessageDialog(this, "Falha ao acessar banco de dados.", "Busca com erros", JOptionPane.ERROR_MESSAGE);
      limpaTela();         
    } finally {
      // Re-enables searching whether the search succeeded or threw.
      pesquisar.setEnabled(true);
    }
    
  }

  
  /**
   * Runs the query and sets the state that exibeResultados() reads.
   */
  private void busque() throws IOException {
    String stringParaBusca = campoDeTexto.getText();
    
    ListaDeResultados lista = buscador.busque(stringParaBusca, pasta, incluirSubPasta);
    // Cleared first so a failed or empty search leaves no stale entries for abrirArquivo().
    resu = null;

    if (lista == null) {
      abrirArquivo.setEnabled(false);
      JOptionPane.showMessageDialog(this, ListaDeResultados.MENSAGEM_ERRO + "\n\n", "Busca com erros", JOptionPane.ERROR_MESSAGE);
      limpaTela();
    } else if (!lista.temResultados()) {
      abrirArquivo.setEnabled(false);
      JOptionPane.showMessageDialog(this, ListaDeResultados.BUSCA_SEM_RESULTADOS + "\n\n", 
                                    "Busca sem resultados", JOptionPane.INFORMATION_MESSAGE);
      limpaTela();
      totalDeResultados = 0;
    } else {
      // The first row starts chosen, so the open button always has a valid row.
      selecao[0].setSelected(true);
      botaoSelecionado = 0;
      abrirArquivo.setEnabled(true);
      resu = lista.getArrayResultados();
      totalDeResultados = resu.length;
    }
    // Every search starts on page 1, which configuraLabels() and configuraLetras() assume.
    paginaAtual = 1;
    exibeResultados();
  }

  /**
   * Blanks the strip and rows and resets paging and selection, without removing strip listeners.
   */
  private void limpaTela() {

    for (int i = 0; i < NUMERO_DE_LETRAS; i++) {
      letras[i].setIcon(new ImageIcon("img/nada.png"));
      numeros[i].setText(" ");
    }

    for (int i = 0; i < resultados.length; i++) {
      resultados[i].setText("         ");
      selecao[i].setVisible(false);
      botaoSelecionado = -1;
    }
    paginaAtual = 1;
    totalDeResultados = 0;
  }

  private void abrirArquivo() {
    // On page 3 with the second row chosen, this gives 2 * 9 + 1 = 19.
    int arquivoASerAberto = (paginaAtual - 1) * RESULTADOS_POR_PAGINA + botaoSelecionado;
    File arquivo = ((Resultado) resu[arquivoASerAberto]).getFonte();
    // A missing, unreadable or hidden file is reported instead of opened.
    if (!(arquivo.exists() && arquivo.canRead() && !arquivo.isHidden())) {
      JOptionPane.showMessageDialog(this, "O arquivo que você deseja abrir foi removido do\nsistema ou se encontra protegido contra leitura.", "Erro", JOptionPane.WARNING_MESSAGE);
    } else {
      JTextArea areaTexto = new JTextArea(28, 95);
      areaTexto.setEditable(false);
      areaTexto.setFont(new Font("Monospaced", Font.PLAIN, 12));
      // HTML files are shown as the text returned by HTMLParser; any other file is read as plain
      // lines.
      if (FiltroArquivos.isHTML(arquivo)) {
        HTMLParser parser = new HTMLParser();

        try {
          areaTexto.append(parser.parseHTML(arquivo.getAbsolutePath()));

        } catch (ParserException e) {
          areaTexto.append("< o arquivo não pôde ser aberto >");
        }
      } else {
        String linha = "";

        // try-with-resources closes the reader even when reading fails.
        try (BufferedReader in = new BufferedReader(new FileReader(arquivo))) {

          while ((linha = in.readLine()) != null) {
            // readLine() drops line terminators, so each line gets a newline back.
            areaTexto.append(linha + "\n");
          }
        } catch (Exception e) {
          areaTexto.append("< o arquivo não pôde ser aberto >");
        }
      }
      JOptionPane.showMessageDialog(this, new JScrollPane(areaTexto), 
      arquivo.getName(), JOptionPane.PLAIN_MESSAGE);
    }
  }

  /**
   * Forwards clicks on strip labels to the window through an explicit reference, since a static
   * nested class has no enclosing instance.
   */
  private static class MouseHandler extends MouseAdapter {

    final BuscadorGUI gui;

    MouseHandler(BuscadorGUI gui) {
      this.gui = gui;
    }

    public void mouseClicked(MouseEvent e) {
      gui.atualizaResultados(e);
    }
  }
}
