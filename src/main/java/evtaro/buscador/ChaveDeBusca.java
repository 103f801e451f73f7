/*
 * Parses a search string into a query type and word sets: plain text gives one set of words, while
 * text with + and - gives a set of required words and a set of excluded words. Words are
 * lowercased, split on punctuation, digits and other symbols, filtered through the stop list and
 * stripped of accents by the Formatador. keySearch chooses the form and returns an Object array
 * holding the type byte followed by the sets, or null for an invalid string, which the constructor
 * turns into type ERRO. The formatter and stop list are static, so each new instance replaces them
 * for all instances.
 */
package evtaro.buscador;

import java.util.Collection;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import evtaro.Formatador;
import evtaro.StopList;


public class ChaveDeBusca
{
	public final static byte BUSCA_SIMPLES = 1;
	public final static byte BUSCA_OPERADORES = 2;
	public final static byte ERRO = 3;
	
	private byte tipo;
	/**
	 * Index 0 holds the plain or required words and index 1 the excluded words; index 1 stays null
	 * for a plain search, and the whole array is null on ERRO.
	 */
	private HashSet[] arrayListas;

	private static Formatador formatador;
	private static StopList stop;
	
	public ChaveDeBusca(String stringDeBusca, Formatador formatador) 
	{
		// Set before parsing because the static parsers below read these fields.
		ChaveDeBusca.formatador = formatador;
		ChaveDeBusca.stop = new StopList();
		
		
		try
		{
			// A null from keySearch makes retorno.length throw NullPointerException, which the
			// first catch turns into ERRO.
			Object[] retorno = ChaveDeBusca.keySearch(stringDeBusca.toLowerCase());
			
			this.arrayListas = new HashSet[2];
			
			for(int i = 1; i < retorno.length; i ++)
			{
				this.arrayListas[i-1] = (HashSet)retorno[i]; 
			}
			this.tipo = ((Byte)retorno[0]).byteValue();
		}
		catch (NullPointerException e) 
        {
        	this.tipo = ChaveDeBusca.ERRO;
        	this.arrayListas = null;
        } 	
        catch (Exception e) 
        {
           e.printStackTrace();
                this.tipo = ChaveDeBusca.ERRO;
                this.arrayListas = null;
		
        }		
	}
	
	public byte getTipo() 
	{
		return this.tipo;
	}
	
	public HashSet[] getArrayListas() 
	{	
		return this.arrayListas;
	}
	
	// Decide entre busca com operadores (+/-), busca simples ou chave invalida (null)
	private static Object[] keySearch(String chave) 
	{
            // With operators returned as tokens, "casa + azul" yields "casa ", "+", " azul" and
            // goes to selectionSearch; "+casa", "casa +" or "casa ++azul" end up as null, and an
            // empty string throws NoSuchElementException, which also gives null.
            String chaveAux = chave.trim();
        	StringTokenizer chaveToken = new StringTokenizer(chaveAux,"+-",true);
        
        try 
        {
            chaveToken.nextToken();
            String palavra;
	
            if (chaveToken.hasMoreTokens()) 
            {				
				palavra = (chaveToken.nextToken());					
				if (palavra.equals("+") || palavra.equals("-")) 
				{
					if (chaveToken.hasMoreTokens()) 
					{
						palavra = (chaveToken.nextToken().replaceAll(" ",""));
						if (palavra.equals("+") || palavra.equals("-") || palavra.equals("")) 
						{
                        	return null;
                    	}
						return selectionSearch(chave);
					}
				}
            }
            // With no operator anywhere the string is a plain search; a string holding an operator
            // that failed the checks above is invalid.
            if ((chave.indexOf("+") == -1) && (chave.indexOf("-") == -1)) 
			{
                return simpleSearch(chave);
            }
            else
        		return null;
        }
		
        catch (NoSuchElementException e) 
        {
               return null;
        }	
        catch (Exception e) 
        {
                e.printStackTrace();
                return null;
        }
	}
	
	/**
	 * For example "a casa, do joão" drops the stop word "a", strips the comma and gives {casa, do,
	 * joao}; a string made only of stop words, such as "the a", returns null.
	 */
	private static Object[] simpleSearch(String chave)
	{
		Object[] busca = new Object[2];
		Collection frase = new HashSet();
		
		StringTokenizer chaveToken = new StringTokenizer(chave);
		
		while (chaveToken.hasMoreTokens())
		{	
			String palavra = chaveToken.nextToken();			
			
			StringTokenizer palavraToken = new StringTokenizer(palavra, " !\"#$%&'()*+,-./0123456789:;<=>?@[\\]^_`{|}~\u007f\u20ac?\u201a\u0192\u201e\u2026\u2020\u2021\u02c6\u2030\u0160\u2039\u0152?\u017d??\u2018\u2019\u201c\u201d\u2022\u2013\u2014\u02dc\u2122\u0161\u203a\u0153?\u017e\u00a0\u00a1\u00a2\u00a3\u00a4\u00a5\u00a6\u00a7\u00a8\u00a9\u00aa\u00ab\u00ac\u00ad\u00ae\u00af\u00b0\u00b1\u00b2\u00b3\u00b4\u00b5\u00b6\u00b7\u00b8\u00b9\u00ba\u00bb\u00bc\u00bd\u00be\u00bf\u00c6\u00d0\u00d7\u00d8\u00de\u00df\u00e6\u00f0\u00f7\u00f8\u00fe\t\n\r\f");
			
			while (palavraToken.hasMoreTokens())
			{
				String palavraAux = palavraToken.nextToken();
				
				if (!stop.pertence(palavraAux))
				{
					frase.add(formatador.formatePalavra(palavraAux));
				}
			}
		}
		
		if (!frase.isEmpty())
		{
			busca[0] = new Byte(ChaveDeBusca.BUSCA_SIMPLES);
			busca[1] = frase;
			return busca;
		}
		else
			return null;			
	}
	
	/**
	 * Each segment between operators must reduce to exactly one word: "casa + azul - verde" gives
	 * required {casa, azul} and excluded {verde}, while "casa velha + azul" returns null.
	 */
	private static Object[] selectionSearch(String chave)
	{
		Object[] busca = new Object[3];
		Collection uniao = new HashSet();
		Collection diferenca = new HashSet();
		
		String palavra;
		
		StringTokenizer chaveToken = new StringTokenizer(chave,"+-", true);
		palavra = (chaveToken.nextToken());
			
		StringTokenizer palavraToken = new StringTokenizer(palavra, " !\"#$%&'()*+,-./0123456789:;<=>?@[\\]^_`{|}~\u007f\u20ac?\u201a\u0192\u201e\u2026\u2020\u2021\u02c6\u2030\u0160\u2039\u0152?\u017d??\u2018\u2019\u201c\u201d\u2022\u2013\u2014\u02dc\u2122\u0161\u203a\u0153?\u017e\u00a0\u00a1\u00a2\u00a3\u00a4\u00a5\u00a6\u00a7\u00a8\u00a9\u00aa\u00ab\u00ac\u00ad\u00ae\u00af\u00b0\u00b1\u00b2\u00b3\u00b4\u00b5\u00b6\u00b7\u00b8\u00b9\u00ba\u00bb\u00bc\u00bd\u00be\u00bf\u00c6\u00d0\u00d7\u00d8\u00de\u00df\u00e6\u00f0\u00f7\u00f8\u00fe\t\n\r\f");
		// A segment with no word characters, such as "123", makes nextToken throw
		// NoSuchElementException, which keySearch turns into null.
		String palavraAux = palavraToken.nextToken();
		if (!stop.pertence(palavraAux))
		{
			uniao.add(formatador.formatePalavra(palavraAux));
		}
		if (palavraToken.hasMoreTokens())
			return null;
		
		
		while (chaveToken.hasMoreTokens()) 
		{
			String operador = (chaveToken.nextToken());
			
			if (operador.equals("+"))
			{
				// A trailing operator, as in "casa + azul +", leaves no token here, so the
				// exception path again yields null.
				palavra = (chaveToken.nextToken());
					
				palavraToken = new StringTokenizer(palavra, " !\"#$%&'()*+,-./0123456789:;<=>?@[\\]^_`{|}~\u007f\u20ac?\u201a\u0192\u201e\u2026\u2020\u2021\u02c6\u2030\u0160\u2039\u0152?\u017d??\u2018\u2019\u201c\u201d\u2022\u2013\u2014\u02dc\u2122\u0161\u203a\u0153?\u017e\u00a0\u00a1\u00a2\u00a3\u00a4\u00a5\u00a6\u00a7\u00a8\u00a9\u00aa\u00ab\u00ac\u00ad\u00ae\u00af\u00b0\u00b1\u00b2\u00b3\u00b4\u00b5\u00b6\u00b7\u00b8\u00b9\u00ba\u00bb\u00bc\u00bd\u00be\u00bf\u00c6\u00d0\u00d7\u00d8\u00de\u00df\u00e6\u00f0\u00f7\u00f8\u00fe\t\n\r\f");
				palavraAux = palavraToken.nextToken();
				// A segment that is only a stop word is dropped while the query stays valid, so
				// "casa + the" searches for casa alone.
				if (!stop.pertence(palavraAux))
				{							
					uniao.add(formatador.formatePalavra(palavraAux));
				}
				if (palavraToken.hasMoreTokens())
					return null;
			}
			else if (operador.equals("-"))
			{
				palavra = (chaveToken.nextToken());
						
				palavraToken = new StringTokenizer(palavra, " !\"#$%&'()*+,-./0123456789:;<=>?@[\\]^_`{|}~\u007f\u20ac?\u201a\u0192\u201e\u2026\u2020\u2021\u02c6\u2030\u0160\u2039\u0152?\u017d??\u2018\u2019\u201c\u201d\u2022\u2013\u2014\u02dc\u2122\u0161\u203a\u0153?\u017e\u00a0\u00a1\u00a2\u00a3\u00a4\u00a5\u00a6\u00a7\u00a8\u00a9\u00aa\u00ab\u00ac\u00ad\u00ae\u00af\u00b0\u00b1\u00b2\u00b3\u00b4\u00b5\u00b6\u00b7\u00b8\u00b9\u00ba\u00bb\u00bc\u00bd\u00be\u00bf\u00c6\u00d0\u00d7\u00d8\u00de\u00df\u00e6\u00f0\u00f7\u00f8\u00fe\t\n\r\f");
				palavraAux = palavraToken.nextToken();
				if (!stop.pertence(palavraAux))
				{
					diferenca.add(formatador.formatePalavra(palavraAux));
				}
				if (palavraToken.hasMoreTokens())
					return null;
			}	
			else
				System.err.println("Erro: busca invalida");
		}
		// If every required word was a stop word, as in "the + a", there is nothing to intersect
		// and the key is invalid.
		if (!uniao.isEmpty())
		{
			busca[0] = new Byte(ChaveDeBusca.BUSCA_OPERADORES);
			busca[1] = uniao;
			busca[2] = diferenca;
			return busca;
		}
		else	
			return null;
	}
}
