/*
 * Holds a fixed set of words that searches ignore: every single letter from a to z, a group of
 * short articles, prepositions and pronouns, and "www" and "http". ChaveDeBusca checks each query
 * word against it before normalizing, and matching is exact and case-sensitive, so callers pass
 * lowercase words.
 */
package evtaro;

import java.util.HashSet;

public class StopList 
{  	
	private HashSet hash;
		
	public StopList()
	{
		// Initial capacity 70 with load factor 1 leaves room for the 69 words added here without
		// resizing.
		this.hash = new HashSet(70,1);		
				 
		this.hash.add("a");
   		this.hash.add("i");
   		this.hash.add("q");
   		this.hash.add("y");
   		this.hash.add("b");
   		this.hash.add("j");
   		this.hash.add("r");
   		this.hash.add("z");
   		this.hash.add("c");
   		this.hash.add("k");
   		this.hash.add("s");
   		this.hash.add("d");
   		this.hash.add("l");
   		this.hash.add("t");
   		this.hash.add("e");
   		this.hash.add("m");
   		this.hash.add("u");
   		this.hash.add("f");
   		this.hash.add("n");
   		this.hash.add("v");
   		this.hash.add("g");
   		this.hash.add("o");
   		this.hash.add("w");
   		this.hash.add("h");
   		this.hash.add("p");
   		this.hash.add("x");
   		
   		this.hash.add("um");
   		this.hash.add("uns");
   		this.hash.add("uma");
   		this.hash.add("umas");
        this.hash.add("ao");
        this.hash.add("aos");
        this.hash.add("das");
		this.hash.add("dum");
		this.hash.add("duns");
		this.hash.add("duma");
		this.hash.add("dumas");
		this.hash.add("na");
		this.hash.add("nas");
		this.hash.add("num");
		this.hash.add("numas");
		this.hash.add("numa");
		this.hash.add("nuns");
		this.hash.add("em");
		this.hash.add("per");
		this.hash.add("com");
		this.hash.add("sem");
		this.hash.add("sob");
		this.hash.add("que");
		this.hash.add("se");
		this.hash.add("lhe");
		this.hash.add("lhes");
				
		this.hash.add("the");
		this.hash.add("to");
        this.hash.add("of");
        this.hash.add("for");
        this.hash.add("that");
        this.hash.add("this");
		this.hash.add("whose");
		this.hash.add("but");
		
		this.hash.add("el");
		this.hash.add("al");
		this.hash.add("un");
		this.hash.add("en");
		this.hash.add("pero");
		this.hash.add("lo");
		this.hash.add("los");
		
		this.hash.add("www");
		this.hash.add("http");
	}
	
	/**
	 * Exact string match only, so "The" is not a member while "the" is.
	 */
	public boolean pertence(String palavra)	
	{
		return this.hash.contains(palavra);
	}
	
	/**
	 * Returns the live set rather than a copy, so changes made through it alter the filtering for
	 * this instance.
	 */
	protected HashSet getHash() 
	{	
			return this.hash;
	}
}
