package evtaro.indexador;

import org.htmlparser.parserapplications.StringExtractor;
import org.htmlparser.util.ParserException;

public class HTMLParser
{
	StringExtractor parser;
	public String parseHTML(String canonicalPath) throws ParserException
	{
		// Creates a new extractor on each call; the field keeps only the last one.
		parser = new StringExtractor(canonicalPath);
		// With false, link URLs are left out of the extracted text.
		return parser.extractStrings(false);
	}
}
