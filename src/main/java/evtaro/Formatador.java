/*
 * Strips accents from a word by swapping each lowercase accented letter found in a fixed lookup
 * table for its plain base letter, leaving every other character as it is. The constructor fills
 * the table once, and formatePalavra then reads it character by character. Only lowercase forms
 * are mapped, so input should be lowercased first, as ChaveDeBusca does.
 */
package evtaro;

import java.util.Hashtable;

public class Formatador 
{
	/**
	 * Maps each accented lowercase letter, as a Character key, to its unaccented Character value.
	 */
	private Hashtable hashDeLetras;
	
	public Formatador()
	{
		// Sized for exactly the 27 mappings added below, with load factor 1, so filling it does
		// not trigger a rehash.
		hashDeLetras = new Hashtable(27,1);
		adicionaLetras();
	}
	
	/**
	 * Calling this again only re-puts the same pairs, so the table contents stay the same.
	 */
	public void adicionaLetras()
	{
		Character a = new Character('a');
		Character e = new Character('e');
		Character i = new Character('i');
		Character o = new Character('o');
		Character u = new Character('u');
		Character y = new Character('y');
		Character n = new Character('n');
		Character c = new Character('c');
		
		this.hashDeLetras.put(new Character('à'), a); 
		this.hashDeLetras.put(new Character('è'), e);
		this.hashDeLetras.put(new Character('ì'), i);
		this.hashDeLetras.put(new Character('ò'), o);
		this.hashDeLetras.put(new Character('ù'), u);
		
		this.hashDeLetras.put(new Character('á'), a);
		this.hashDeLetras.put(new Character('é'), e);
		this.hashDeLetras.put(new Character('í'), i);
		this.hashDeLetras.put(new Character('ó'), o);
		this.hashDeLetras.put(new Character('ú'), u);
		this.hashDeLetras.put(new Character('ý'), y);
		
		this.hashDeLetras.put(new Character('â'), a);
		this.hashDeLetras.put(new Character('ê'), e);
		this.hashDeLetras.put(new Character('î'), i);
		this.hashDeLetras.put(new Character('ô'), o);
		this.hashDeLetras.put(new Character('û'), u);
		
		this.hashDeLetras.put(new Character('ä'), a);
		this.hashDeLetras.put(new Character('ë'), e);
		this.hashDeLetras.put(new Character('ï'), i);
		this.hashDeLetras.put(new Character('ö'), o);
		this.hashDeLetras.put(new Character('ü'), u);
		this.hashDeLetras.put(new Character('ÿ'), y);
		
		this.hashDeLetras.put(new Character('ã'), a);
		this.hashDeLetras.put(new Character('õ'), o);
		this.hashDeLetras.put(new Character('ñ'), n); 
		this.hashDeLetras.put(new Character('ç'), c);
		this.hashDeLetras.put(new Character('å'), a);
	}
	
	/**
	 * Works on a copy of the characters and returns a new String, for example "coração" becomes
	 * "coracao"; an empty string comes back empty and unmapped characters pass through untouched.
	 */
	public String formatePalavra(String palavra)
	{
		char[] palavraChar =  palavra.toCharArray();
		
		for (short i = 0; i < palavraChar.length; i++)		
		{
			Character charDaVez = new Character(palavraChar[i]);
			if (this.hashDeLetras.containsKey(charDaVez)) 
			{
				palavraChar[i] = ((Character) (this.hashDeLetras.get(charDaVez))).charValue();
			}
		}
		return new String(palavraChar);
	}
}
