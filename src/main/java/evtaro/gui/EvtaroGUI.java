/*
 * Runs the main launcher window: a logo, two buttons that open the search and indexing windows,
 * and a row with help, credits and exit. Opening a child window disposes this frame and passes it
 * to the child, which calls exibir() to show it again. The help and credits buttons read text
 * files line by line into read-only text areas and show them in modal dialogs. Both the exit
 * button and closing the window end the whole process.
 */
package evtaro.gui;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileReader;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class EvtaroGUI extends JFrame
{
    // botões do GUI
    private JButton butIndexador;
    private JButton butBuscador;
    private JButton butAjuda;
    private JButton butSobre;
    private JButton butSair;
    
    // objetos interfaces gráficas
    private IndexadorGUI indexador;
    private BuscadorGUI buscador;

	/**
	 * The constructor ends by calling exibir(), so creating the object also makes the window
	 * visible.
	 */
	public EvtaroGUI()
	{
        super("Evtaro");

        Container container = getContentPane();
        container.setLayout(new FlowLayout());

        // cria objeto JLabel com a figura Evtaro.png
        JLabel figura = new JLabel(new ImageIcon(
        "img/Evtaro.png"));

        // adiciona objeto JLabel ao container
        container.add(figura);

        // cria os botões
        butBuscador = new JButton("BUSCADOR");
        butBuscador.addActionListener (
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    criaBuscador();
                }
            }
        );
        
        butIndexador = new JButton("INDEXADOR");
        butIndexador.addActionListener (
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    criaIndexador();
                }
            }
        );
        
        butAjuda = new JButton("AJUDA");
        butAjuda.addActionListener (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e) {
                    exibeAjuda();
                }
            }
        );
        
       	butSobre = new JButton("SOBRE");
        butSobre.addActionListener (
        	new ActionListener()
        	{
        		public void actionPerformed(ActionEvent e) {
        			exibeCreditos();
        		}
        	}
        );
        
        butSair = new JButton("SAIR");
        butSair.addActionListener (
        	new ActionListener()
        	{
        		public void actionPerformed(ActionEvent e) {
        			System.exit(0);
        		}
        	}
        );
        	      
        // Three rows: the two main buttons take the first two, and the nested painel2 row holds
        // the other three buttons side by side.
        JPanel painel1 = new JPanel(new GridLayout(3,1,10,10));
        painel1.add(butBuscador);
        painel1.add(butIndexador);
        
        JPanel painel2 = new JPanel (new GridLayout(1,3,10,0));
        painel2.add(butAjuda);
        painel2.add(butSobre);
        painel2.add(butSair);

        painel1.add(painel2);
        
        // adiciona o painel de botões ao container
        container.add(painel1);
        
        // The default close action is turned off so the listener below decides what happens, and
        // closing always calls System.exit(0).
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                	System.exit(0);
                }
            }
        );
        
        setSize(300, 300);
        setResizable(false);
        // Passing null centers the fixed 300x300 window on the screen.
        setLocationRelativeTo(null);
        
        exibir();
	}

	/**
     * Mostrar - método de exibição do EvtaroGUI
     */
    public void exibir()
    {
        // The child windows call exibir() when they close, so their references are cleared before
        // this frame is shown again.
        anulaGUIs();
        show();
    }

    /**
     * Criar a janela do Indexador
     */
    private void criaIndexador()
    {
        // This frame is disposed first; the IndexadorGUI constructor shows its own window and
        // later calls pai.exibir() to bring this one back.
        dispose();
        indexador = new IndexadorGUI(this);
    }

    /**
     * Criar a janela do Buscador
     */
    private void criaBuscador()
    {
        // As with the indexer, this frame is disposed and this is passed to the new window as its
        // parent.
        dispose();
        buscador = new BuscadorGUI(this);
    }

    /**
     * anulaGUIS - anula as referências para as GUIs do
     * indexador e do buscador
     */
    private void anulaGUIs()
    {
    	indexador = null;
    	buscador = null;
    }
    
    /**
     * exibeAjuda - exibe o texto de ajuda de um arquivo
     */
    private void exibeAjuda()
    {
        
    	// 23 rows by 50 columns sets the scroll pane's preferred viewport size.
    	JTextArea areaTexto = new JTextArea(23, 50);
    	areaTexto.setEditable(false);
    	JScrollPane scrollPane = new JScrollPane(areaTexto);
		String linha = "";
		
		try
		{
			BufferedReader in =
				new BufferedReader(new FileReader("auxiliar/ajuda.hel"));
			// readLine() removes line terminators, so a newline is appended to keep the file's
			// line breaks.
			while((linha = in.readLine()) != null)
				areaTexto.append(linha + "\n");
			in.close();
		} 
		catch (Exception e)
		{
			// Any exception, such as a missing file, adds this placeholder after whatever lines
			// were already read.
			areaTexto.append("< arquivo de ajuda não encontrado >");
		}

		// The dialog is modal, so this call blocks until the user closes it.
		JOptionPane.showMessageDialog(this,
			scrollPane,
			"Evtaro - Ajuda",
			JOptionPane.PLAIN_MESSAGE,
			new ImageIcon("img/evtaroVertical.png"));
    }
    
    /**
     * exibeCreditos - exibe o texto de créditos de um arquivo
     */
    private void exibeCreditos()
    {
    	JTextArea areaTexto = new JTextArea(13, 52);
    	// A monospaced font keeps the file's column-aligned text lined up.
    	areaTexto.setFont(new Font("Monospaced", Font.PLAIN, 14));
    	areaTexto.setEditable(false);
		String linha = "";
		
		try
		{
			BufferedReader in =
				new BufferedReader(new FileReader("auxiliar/creditos.cre"));
			while((linha = in.readLine()) != null)
				areaTexto.append(linha + "\n");
			in.close();
		}
		catch (Exception e)
		{
			areaTexto.append("< arquivo não encontrado >");
		}

		JOptionPane.showMessageDialog(this,
			new JScrollPane(areaTexto),
			"Evtaro - Créditos",
			JOptionPane.PLAIN_MESSAGE,
			new ImageIcon("img/evtaroVertical.png"));
    }
}
