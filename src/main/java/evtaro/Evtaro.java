package evtaro;

import evtaro.gui.EvtaroGUI;


public class Evtaro 
{
	/**
	 * Program entry: all startup work happens in the EvtaroGUI constructor.
	 */
	public static void main(String[] args)
	{	
		new EvtaroGUI();
	}
}
