/*
 * Static helpers for CRLF-separated header text held in a Vector of HeaderLine objects.
 * parseHeaders splits text into name/value pairs, formatHeaders writes them back out, the lookup
 * methods search with HeaderLine.matches, and unfold removes folding line breaks.
 */
package AlriNor;

import java.util.Vector;

class HeaderUtil
{
  private String buffer = "";
  private Vector headers = new Vector();
  
  private static boolean isWhitespace(char c)
  {
    return (c == ' ') || (c == '\t');
  }
  
  /**
   * Clears headers first, so afterwards the Vector holds only this text's headers; null or empty
   * text leaves it empty.
   */
  public static void parseHeaders(Vector headers, String headertext)
  {
    headers.clear();
    int position;
    if ((headertext == null) || (headertext.length() == 0))
    {
      return;
    }
    else
    {
    	int curpos = 0;
    	int startpos;
    	// Each pass builds one logical line. A physical line followed by one that starts with a
    	// space or tab is continued, and the CRLF between them is kept, so the lines "A: x" and "
    	// y" give one header A whose value is x, CRLF, space, y. A blank line leaves the buffer
    	// empty and is skipped.
    	while (curpos < headertext.length())
    	{
      		boolean inquotes = false;
      		String fulllbuff = "";
      		// join folded continuation lines into one header line
      		do
      		{
      			startpos = curpos;
      			
      			position = headertext.indexOf("\r\n", curpos);
      			if (position == -1)
      			{
      	        	position = headertext.length();
      	         	curpos = position;
      	         	fulllbuff = fulllbuff + headertext.substring(startpos);
      	         	break;
      	        }
      			
      			String linebuff = headertext.substring(curpos, position);
      			curpos = position + 2;
	 
      			fulllbuff = fulllbuff + linebuff;
      			if(curpos != headertext.length())
      			{
      				if(!isWhitespace(headertext.charAt(curpos)))
      					break;
      				else
        				fulllbuff = fulllbuff + "\r\n";
      			}
      		}
      		while(curpos < headertext.length());
      		
      		if (fulllbuff.length() == 0){
     
      		}else{
      		
      		int charcount = 0;
      			// Finds the first colon outside double quotes; inquotes starts false again on
      			// every logical line. A line with no such colon is skipped.
      			for(charcount = 0;charcount < fulllbuff.length(); charcount++) 
      		{
      				char ch = fulllbuff.charAt(charcount);
      				if(ch == '"')
      					inquotes = !inquotes;
      				if((ch == ':') && !inquotes)
      					break;
      			}
      			
      			if(charcount >= fulllbuff.length())
      				continue;
      			
      			String s1 = fulllbuff.substring(0, charcount).trim();
      			for(charcount++; charcount < fulllbuff.length(); charcount++)
					if(!isWhitespace(fulllbuff.charAt(charcount)))
						break;
			
      			String s2 = fulllbuff.substring(charcount).trim();

      			// An empty name appends the value to the previous header; if there is no previous
      			// header, it becomes a header with an empty name.
      			if(s1.length() == 0 && !headers.isEmpty())
      			{
      				HeaderLine headerline = (HeaderLine)headers.lastElement();
      				headerline.appendValue(s2);
      			}
      			else
      			{
      				headers.addElement(new HeaderLine(s1, s2));
      			}
    		}
    	}
    }
  }
  
  /**
   * Writes each header as name, colon, space, value, CRLF; an empty name drops the name and colon
   * but keeps the leading space.
   */
  public static String formatHeaders(Vector headers)
  {
    String s = "";
    for (int i = 0; i < headers.size(); i++)
    {
      HeaderLine headerline = (HeaderLine)headers.elementAt(i);
      if (headerline.getName().length() > 0) {
        s = s + headerline.getName() + ":";
      }
      s = s + " " + headerline.getValue() + "\r\n";
    }
    return s;
  }
  
  public static boolean containsHeader(Vector headers, String name)
  {
    for (int i = 0; i < headers.size(); i++)
    {
      HeaderLine headerline = (HeaderLine)headers.elementAt(i);
      if (headerline.matches(name)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Returns the first match in order, or null when headers is null or nothing matches;
   * getHeaderValue turns null into an empty string.
   */
  public static HeaderLine findHeader(Vector headers, String name)
  {
    if (headers == null) {
      return null;
    }
    for (int i = 0; i < headers.size(); i++)
    {
      HeaderLine headerline = (HeaderLine)headers.elementAt(i);
      if (headerline.matches(name)) {
        return headerline;
      }
    }
    return null;
  }
  
  public static String getHeaderValue(Vector headers, String name)
  {
    HeaderLine headerline = findHeader(headers, name);
    if (headerline != null) {
      return headerline.getValue();
    }
    return "";
  }
  
  /**
   * Drops each CRLF that is followed by a space or tab and keeps the whitespace, so "a" CRLF " b"
   * CRLF "c" becomes "a b" CRLF "c"; a CRLF at the very end is dropped as well.
   */
  public static String unfold(String text)
  {
    int position = 0;
    String unfolded = "";
    while (position < text.length())
    {
      int nextCr = text.indexOf("\r\n", position);
      if (nextCr < 0)
      {
        unfolded = unfolded + text.substring(position);
        position = text.length();
      }
      else
      {
        unfolded = unfolded + text.substring(position, nextCr);
        position = nextCr + 2;
        if (position < text.length()) {
          if (!isWhitespace(text.charAt(position))) {
            unfolded = unfolded + "\r\n";
          }
        }
      }
    }
    return unfolded;
  }
}
