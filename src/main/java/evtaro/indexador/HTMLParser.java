/*
 * Extracts the plain text of an HTML file at a given path using htmlparser's StringExtractor.
 */
package evtaro.indexador;

import org.htmlparser.parserapplications.StringExtractor;
import org.htmlparser.util.ParserException;

public class HTMLParser
{
	public String parseHTML(String canonicalPath) throws ParserException
	{
		StringExtractor parser = new StringExtractor(canonicalPath);
		return parser.extractStrings(false);
	}
}
