package evtaro.gui;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import evtaro.indexador.Indexador;

/**
 * Indexing window. It implements Runnable so that indexe() runs on its own thread and the event
 * thread stays free to handle "Interromper", "Background" and window closing.
 */
class IndexadorGUI extends JFrame implements Runnable
{
    private Indexador indexador = new Indexador();         //Indexador correspondente à esta GUI

    private boolean incluiSubpastas;                       //'true' indica que subpastas serão indexadas
    private File pastaSelecionada;                         //Pasta selecionada pelo usuário



    private JPanel painelCentral;                          //Painel que contém os botões 'Indexar' e 'Background'
    private JLabel figura;                                 //Figura correspondente à imagem do Evtaro
    private JLabel rotuloPasta;                            //Label para o JTextField que exibe o endereço da pasta que será indexada
    private JTextField caminhoPasta;                       //Exibe o endereço da pasta que será indexada
    private JFileChooser fileChooser;                      //Será usado para selecionar a pasta que será indexada
    private JButton indexar;                               //Botão com o qual o usuário dá início ou cancela uma indexação
    private JButton abrir;                                 //Abre a GUI JFileChooser fileChooser
    private JButton background;                            //Permite ir a e retornar do background
    private JCheckBox incluirSubpastas;                 //Determina se subpastas serão indexadas
    private JTextArea relatorio;                           //Área de texto que receberá o relatório de indexação    


    private Thread threadIndexacao;                        //Thread cujo método run() realiza indexação

    boolean estaIndexando=false;                           //Será 'true' quando este estiver indexando, evitar
                                                           //que várias indexações sejam solicitadas.
    boolean fechamentoSolicitado;                          //Será 'true' se o usuário tentar fechar a janela enquanto
                                                           //a indexação estiver ocorrendo (quando 'estaIndexando' for 'true')                                                    
    private boolean isBack = false;                        //Será 'true' enquanto a indexação estiver em background.

    EvtaroGUI pai;                                         //janela que criou esta GUI (reexibida por 'exibir')

    public IndexadorGUI(EvtaroGUI pai)             		   //construtor
    {
        super("Evtaro Indexador");
        fechamentoSolicitado=false;

        this.pai=pai;


        //Criação do 'fileChooser' e definiçao de algumas propriedades deste:
        fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Starts from the system default directory so that pastaSelecionada is never null, even if
        // the user never opens the chooser.
        pastaSelecionada = fileChooser.getFileSystemView().getDefaultDirectory();


        Container c = getContentPane();
		FlowLayout layout = new FlowLayout();
		layout.setAlignment(FlowLayout.CENTER);
		c.setLayout(layout);

        Box box = Box.createVerticalBox();



        //Criação do painel norte
		JPanel painelNorte = new JPanel();
		painelNorte.setLayout(layout);
		figura = new JLabel();
		figura.setIcon(new ImageIcon("img/Evtaro.png"));
		painelNorte.add(figura);
		box.add(painelNorte);
		
		

		//Criação do painel que contém a label pasta, caminhoPasta e o botão abrir
	    JPanel painelAux = new JPanel();
	    painelAux.setLayout(layout);
        rotuloPasta = new JLabel("Pasta: ");
        painelAux.add(rotuloPasta);
        caminhoPasta = new JTextField(30);
        caminhoPasta.setEditable(false);
        caminhoPasta.setText(pastaSelecionada.getAbsolutePath());
        painelAux.add(caminhoPasta);
        abrir = new JButton("Abrir");
        abrir.addActionListener (
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // If the dialog is cancelled, pastaSelecionada keeps its previous folder and
                    // the field is just rewritten with that same path.
                    int opcao = fileChooser.showDialog(IndexadorGUI.this, "Selecionar");
                    if (opcao == JFileChooser.APPROVE_OPTION)
                        pastaSelecionada = fileChooser.getSelectedFile();
                    caminhoPasta.setText(pastaSelecionada.getAbsolutePath());
                }
            }
        ); 
        painelAux.add(abrir);
		box.add(painelAux);
        
        
        //Criação do PainelCentral
		painelCentral = new JPanel();
		painelCentral.setLayout(layout);
		indexar = new JButton("Indexar");
        indexar.addActionListener (
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The same button both starts and interrupts indexing. While estaIndexando is
                    // true, its text is "Interromper".
                    if (!estaIndexando)
                    {
                        // Disabled here, on the event thread, so a second click cannot start another
                        // run before indexe() sets estaIndexando.
                        indexar.setEnabled(false);
                        // A new Thread is created on every start because a Thread that has already
                        // run cannot be started again.
                        threadIndexacao = new Thread(IndexadorGUI.this);
                        threadIndexacao.setPriority(Thread.MAX_PRIORITY);
                        threadIndexacao.start();
                    }
                    else
                        pareIndexacao();
                }
            }
        ); 
        painelCentral.add(indexar);
		incluiSubpastas = true;
        incluirSubpastas = new JCheckBox("Incluir subpastas", true);
        incluirSubpastas.addActionListener (
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Flips the flag instead of reading the box. Both start as true and each click
                    // fires once, so they stay in step. The box is disabled during indexing, so
                    // the value passed to indexe() cannot change mid-run.
                    incluiSubpastas = !incluiSubpastas;
                }
            }
        );
		painelCentral.add(incluirSubpastas);
        box.add(painelCentral);

        background = new JButton("Background");
        background.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    background();
                }
            }
        );
        // Shown only while indexing; background() uses threadIndexacao, which exists only after a
        // start.
        background.setVisible(false);
        painelCentral.add(background);




        //Criação do painel que receberá o relatório.
		JPanel painelSul = new JPanel();
		painelSul.setLayout(layout);
		// The report area belongs to the indexador, which writes its progress into it. This window
		// only configures and displays it.
		relatorio = indexador.getAreaTexto();
		relatorio.setEditable(false);
        relatorio.setFont(new Font("Monospaced", Font.PLAIN, 14));
        relatorio.setColumns(84);
        relatorio.setRows(14);
		painelSul.add(new JScrollPane(relatorio));
		box.add(painelSul);


		// Closing is handled by hand. During indexing, the close is only recorded and the run is
		// cancelled; indexe() disposes the window once the indexador returns.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    if (estaIndexando)
                    {
                        fechamentoSolicitado = true;
                        pareIndexacao();                    
                    }
                    else
                    {
                        dispose();
                        // Returning to the menu window, which was disposed when this one was
                        // opened.
                        IndexadorGUI.this.pai.exibir();
                    }
                }
            }
        );

        c.add(box);
        setSize(750,550);
        setResizable(false);
        setLocationRelativeTo(null);
        show();
    }

	/**
	 * Disables the button so that a second cancel cannot be sent. indexe() re-enables it after
	 * indexador.indexe returns.
	 */
	final void pareIndexacao()
	{
		indexar.setEnabled(false);
        background.setVisible(false);
		indexador.cancelaIndexacao();		
	}

    public void run()
    {
        indexe();
    }

    /**
     * Toggles the indexing thread between foreground (MAX_PRIORITY) and background (MIN_PRIORITY,
     * window iconified). It requires threadIndexacao to be non-null.
     */
    private void background()
    {
        if (isBack)
        {
            background.setEnabled(false);
            isBack = false;
            threadIndexacao.setPriority(Thread.MAX_PRIORITY);
            background.setText("Background");
            background.setEnabled(true);
        }
        else
        {
            background.setEnabled(false);
            isBack = true;
            threadIndexacao.setPriority(Thread.MIN_PRIORITY);
            background.setText("Voltar a primeiro plano");
            background.setEnabled(true);
            setState(ICONIFIED);
        }
    }

    /**
     * Runs on threadIndexacao. It blocks until indexing finishes or is cancelled, then restores
     * the controls to their idle state.
     */
    private void indexe()
    {
        background.setVisible(true);
        indexar.setEnabled(false);
		abrir.setEnabled(false);
		incluirSubpastas.setEnabled(false);
        // Set only after abrir and the checkbox are disabled, so the folder and the subfolder flag
        // are fixed for this run.
        estaIndexando = true;
        indexar.setText("Interromper");
        indexar.setEnabled(true);
        // Blocks here until the indexador finishes or cancelaIndexacao() is called.
        indexador.indexe(pastaSelecionada, incluiSubpastas);
        background.setVisible(false);
        estaIndexando = false;
        // Brings the state back to foreground, so the next run starts with isBack false and the
        // button labelled "Background".
        if (isBack) background();
        indexar.setText("Indexar");
        indexar.setEnabled(true);
		abrir.setEnabled(true);
		incluirSubpastas.setEnabled(true);
        // Completes a close that was requested while indexing was in progress.
        if (fechamentoSolicitado)
        {
            dispose();
            pai.exibir();
        }    
    }
}
