package AlriNor;

import java.util.Vector;

/**
 * A collection of HTTP headers. Each header is a HeaderField2.
 * The headers are stored in an internal vector.
 */ 
class HttpHeaders {

    private String rawHeaders = "";
    private Vector headers = new Vector();


    static private boolean isWhitespace(char c) {  
	    return (c == ' ' || c == '\t');  
    }  

    /**
     * Creates a new header object with no headers.
     */
    HttpHeaders() {
    }

    /**
     * Creates a new header object with the given full CRLF'd headers.
     * Parses them.
     */
    HttpHeaders(String header) {
        setRawHeaders(header);
    	parse();
    }
    
    /**
     * Sets the raw headers.
     */
    public void setRawHeaders(String header) {
        // Does not reparse; call parse() afterwards to update the header list.
        rawHeaders = header;
    }
    
    /**
     * Returns the number of headers.
     */
    public int count() {
        return headers.size();
    }
    
    /**
     * Returns the name of the specified header.
     */
    public String getName(int index) {
        // An index outside 0..count()-1 throws from Vector.elementAt.
        return ((HeaderField2)headers.elementAt(index)).getName();
    }

    /**
     * Returns the value of the specified header.
     */
    public String getValue(int index) {
        return ((HeaderField2)headers.elementAt(index)).getValue();
    }

    /**
     * Parses the raw header string and converts it into a vector of
     * HeaderField2 objects.
     */
    public void parse() {
        parseInto(headers, rawHeaders);  
    }  

    /**  
     * A helper method that returns the name of the header in the String.  
     * @return the header's name, or "" if none is found.  
     */  
    static String headerName(String header) {  
      
        // guard against a blank String for the header.  
        if (header == null || header.length() == 0 || isWhitespace(header.charAt(0))) {
        	// An empty name marks a blank line, or a continuation line starting with a space or
        	// tab.
        	return "";  
        }  

        // The name is not trimmed. "Host: x" gives "Host", and a line with no colon is returned
        // whole.
        int colon = header.indexOf(':');  
	    if (colon == -1) {
    	    colon = header.length();
	    }  
        return header.substring(0, colon);  
    }  
  
    /**  
     * A helper method that returns the value of the header in the String.  
     * @return the header's value, or "" if none is found.  
     */  
    static String headerValue(String header) {  
        // a blank header or one starting with whitespace is returned as it is.  
        if (header == null || header.length() == 0
    	    || isWhitespace(header.charAt(0)) ) {  
		    return header.substring(0);  
	    }  

        // colon followed by a space
        int colon = header.indexOf(": ");  
        // "A: b" and "A:b" both give "b", but "A:  b" keeps one leading space.
        if(colon != -1) {
		    return header.substring(colon + 2);  
        }
    
        // colon only
        int colon2 = header.indexOf(':');  
        if(colon2 == -1 ) { //no colon  
        	return "";
        }  
        
        return header.substring(colon2 + 1);  
    }  

    /**
     * A helper method that splits up the list of headers in the given String
     * (with each header on a separate line) and inserts the created HeaderField2
     * objects into the given vector. It clears any existing items previously 
     * in the Vector.
     */
    public static void parseInto(Vector headers, String str) {

        // The vector is cleared even for null or empty input, leaving it empty.
        headers.clear();
        if (str == null || str.length() == 0) {
            return;
        }

        int pos = 0;
        while (pos < str.length()) {

            // build up a single header entry, joining continuation lines
            StringBuffer buf = new StringBuffer();

		    int nextPos = pos;
            // A line starting with a space or tab continues the previous one, and the CRLF between
            // them is kept. "A: 1\r\n 2\r\nB:3" yields "A: 1\r\n 2" and then "B:3".
            while (nextPos < str.length()) {

                int nextHeader = str.indexOf("\r\n", nextPos);
                if (nextHeader == -1) {
                    buf.append(str.substring(nextPos));
                    nextPos = str.length();
                    break;
                }
		
                // add up to this point (excluding the \r\n)
                buf.append(str.substring(nextPos, nextHeader));

                // if next character is a space or tab, then this was
                // a multiline header, else move along
                int testPos = nextHeader+2;   // skip \r\n and go forward
                nextPos = testPos;
                // The end of the string is checked first, so charAt is never called past the last
                // character.
                if (nextPos == str.length() || !isWhitespace(str.charAt(testPos))) {
                    break;
                } else {
                    buf.append("\r\n");
                }

            }

            pos = nextPos;  // move pos to the next item in the headers string

            // trim the white space
            String header = buf.toString().trim();
    
            // if our parsed string was blank... continue
            if (header.length() == 0) {
                continue;
            }

		    // name-value separated by colon
            int firstColon = header.indexOf(':');
            // Lines without a colon are dropped.
            if (firstColon < 0) {
                continue;
            }
            String name = header.substring(0, firstColon++).trim();

            // skip the whitespace between the colon and the value
            while (  (firstColon < header.length()) && 
                     isWhitespace(header.charAt(firstColon)) ) {
                    firstColon++;
            }
            // The value is trimmed, so CRLFs remain only between continuation lines.
            String value = header.substring(firstColon).trim();
        
            // an entry without a name is added to the previous header
            if (name.length() == 0 && !headers.isEmpty()) {  
                ((HeaderField2)headers.lastElement()).appendValue(value);
            } else {
                // A nameless entry with no earlier header is added with an empty name instead of
                // being merged.
                headers.addElement( new HeaderField2(name, value) );
            }
        }
    }

    /**
     * A helper method that formats the headers as a CRLF'd string 
     * in HTTP header format.
     */
    public static String format(Vector headers) {

        String str = "";
        for (int i=0; i<headers.size(); ++i) {
	        HeaderField2 field = (HeaderField2) headers.elementAt(i);
	        if (field.getName().length() > 0) {
	            str += field.getName() + ":";
	        }
	        // Each field gives name, ":", a space, the value and CRLF, e.g. "Host: x\r\n". A
	        // nameless field gives a line starting with a space.
	        str += " " + field.getValue() + "\r\n";
        }
        return str;
    }
    
    /**
     * Returns true if the set of headers contains the header with given name.
     */
    public static boolean containsHeader(Vector headers, String name) {
        
        // The first matching header wins; later duplicates are never reached.
        for (int i=0; i<headers.size(); ++i) {
    	    if ( ((HeaderField2)headers.elementAt(i)).hasName(name) ) {
    	        return true;
    	    }
        }
        return false;
    }

    /**
     * Returns the header with the given name. Will return null if the header
     * cannot be found.
     */
    public static HeaderField2 findHeader(Vector headers, String name) {
        
        if (headers == null) {
            return null;
        }
        
        // The first match is returned, even if more headers share the name.
        for (int i=0; i<headers.size(); ++i) {
    	    HeaderField2 head = (HeaderField2)headers.elementAt(i);
    	    if ( head.hasName(name) ) {
    	        return head;
    	    }
        }
        
        return null;
    }

    /**
     * Return the value of the header. Will return "" if the header was
     * not found.
     */
    public static String findHeaderValue(Vector headers, String name) {
        // A missing header and one with an empty value both yield "".
        HeaderField2 header = findHeader(headers, name);
        if (header != null) {
            return header.getValue();
        }
        return "";
    }



}
