package AlriNor;

import java.util.Vector;

/**
 * This class helps parse a comma separated list of tokens.
 */
class TokenListParser{
  
  /**
   * This function takes a string of tokens seperated by either ',' or ';', and
   * based on a filter value, removes <i>all</i> tags that have that type and
   * adds the ones inside the string. This represents a raw comma separated list
   * of tokens from - say - an input tag in the raw text.
   *
   * @param tagColl  This is the current tag list that needs to be modified.
   * @param strTokens  This is the set of tokens to be added.
   * @param filterVal  This is the value used to filter the distinct entries 
   * from the tag list.
   */
  public static void setTokens(/*in*/Vector tagColl, /*in*/String strTokens, 
      /*in*/int filterVal)
  {
    TokenTag curTag;
    
    // Clear the existing tokens
    for (int i=tagColl.size()-1; i >= 0; i--) {
      // Walks backwards so removing an element does not shift entries that have not been checked
      // yet.
      curTag = (TokenTag)tagColl.get(i);
      if (curTag.getType() == filterVal) {
        tagColl.removeElementAt(i);
      }
    }
    
    // Now parse the list of tokens and add them
    TokenListParser parser = new TokenListParser(strTokens);
    // New tags are appended after the remaining tags. Tags of other types keep their order.
    while(parser.nextToken()) {
      // Add the current tag
      tagColl.add(new TokenTag(parser.getName(), 
          parser.getValue(), "", filterVal));
    }

  } // setTokens

  /**
   * This function goes through a collection of tag objects and returns the
   * string of tags in the list that have a specific type. The names are joined
   * using the default token separator.
   *
   * @param tagColl  The list of tags to use in determining which tags to get.
   * @param filterVal  This is the type of tag to get from the list.
   * 
   */
  public static String joinTokens(/*in*/Vector tagColl, /*in*/int filterVal)
  {
    StringBuffer tagsOut = new StringBuffer();
    TokenTag curTag;
    
    // Go through and output all tags that match the filter for non-expanded
    for (int i=0; i < tagColl.size(); i++) {
      curTag = (TokenTag)tagColl.elementAt(i);
      if (curTag.getType() == filterVal) {
        // The first tag will not include a delimiter
        if (tagsOut.length() != 0) {
          // Joined with ", ", which setTokens can split again.
          tagsOut.append(", ");
        }
        tagsOut.append(curTag.getText());
      }
    }

    // Return the list
    return tagsOut.toString();
  } // joinTokens
  
  
  
  // The current state of the parser
  private int state = 0;

  // This is the current position of the parser
  private int start = 0;

  // This is the length of the String being parsed
  private int length = 0;

  // This is the char array of the tag list
  private char[] chars = null;

  // These are the current values
  private String currentValue = "";
  private String currentName = "";

  /**
   * Constructs a tag list parser based on the string representing the list of
   * tokens being converted.
   * @param toParse The tokens to parse.
   */
  TokenListParser(/*in*/String toParse)
  {
    // Convert the tokens to chars and get the length
    chars = toParse.toCharArray();
    // nextToken works on this copy. start advances from 0 to length and is never reset.
    length = chars.length;
    
  }

  /**
   * Retrieves the next token from the string and places it into the internal
   * name value pair that can be retrieved. Returns true if a tag was parsed
   * out, false otherwise.
   * @return true if a tag was 'eaten', false all tags have been parsed.
   */
  public boolean nextToken()
  {
    // Make sure there is more to read and parse
    if (start == length) {
      // There is nothing to read.
      return false;
    }

    // Reset the values
    currentValue = "";
    // A token without '<' keeps an empty name. Its whole text becomes the value.
    currentName = "";
    
    // These are the iteration variables
    int firstInner = start;
    int lastInner = start;

    // This is how we figure out if we are someplace in a quoted value or not
    int inQuote = 0;

    // Iterate over the whole string... at the very end we will either have the
    // value or not get the rest of the string as the value.
    while(start < length) {
      // start moves past the character first, so start-1 is the index of curChar.
      char curChar = chars[start++];

      // Whitespace is never part of the token for the purpose of this parser,
      // so ignore it.
      if (Character.isWhitespace(curChar)) {
        // continue skips the lastInner update at the end of the loop, so trailing whitespace stays
        // outside the token.
        continue;
      }
      
      switch(state) {
        case 0:
          // Separators between tokens, including repeated ones such as ",;", are skipped.
          if (curChar == ',' || curChar == ';') {
            continue;
          }
          // We are parsing the first character of a potential name
          firstInner = start-1;
          // There is no break: the first character is also handled by case 1.
          state = 1;
          // Fall into the next case
        case 1:
          // We are still reading the tag name... so keep reading.
          if (curChar == '<' && lastInner > firstInner && inQuote == 0) {
            // Trim a leading quote
            if (chars[firstInner] == '"') {
              // Strips one pair of quotes from the name. In "\"a b\"<x>, c" the name becomes "a b"
              // and the value "x".
              firstInner++;
            }
            
            // Trim the trailing quote
            if (chars[lastInner - 1] == '"') {
              lastInner--;
            }
            
            // Everything after the '<' is then read as the value in state 2.
            currentName = new String(chars, firstInner, lastInner - firstInner);
            firstInner = start-1;
            state = 2;
          }
          else {
            // Make sure we don't add whitespace on the end
            if (Character.isWhitespace(curChar)) {
              break;
            }
            
            // If this is a quote, toggle the state
            if (curChar == '\"') {
              // A ',' or ';' inside quotes does not end the token.
              inQuote = (inQuote == 0 ? 1 : 0);
            }
            
            // Check for the end of value
            if (inQuote == 0 && (curChar == ',' || curChar == ';')) {
              // Trim a leading '<'
              if (chars[firstInner] == '<') {
                // A bare "<x>" gives the value "x".
                firstInner++;
              }
              
              // Trim the trailing '>'
              if (chars[lastInner - 1] == '>') {
                lastInner--;
              }
              
              currentValue = new String(chars, firstInner, lastInner - firstInner);
              // state goes back to 0 so the next call starts between tokens.
              state = 0;
              // Break out here...
              return true;
            }
            // Check for escape characters
            else if (curChar == '\\' && inQuote != 0 && start < length) {
              // Skips the escaped character so an escaped quote does not toggle inQuote. The
              // backslash stays in the text.
              start++;
            }
          }
          break;
        case 2:
          // We are reading in the value of the tag
          if (Character.isWhitespace(curChar)) {
            break;
          }
          
          if (curChar == ',' || curChar == ';') {
            // Trim a leading '<'
            if (chars[firstInner] == '<') {
              firstInner++;
            }
            
            // Trim the trailing '>'
            if (chars[lastInner - 1] == '>') {
              lastInner--;
            }
            
            currentValue = new String(chars, firstInner, lastInner - firstInner);
            state = 0;
            // Break out here...
            return true;
          }
          break;
      }

      // Advance the position to the next char
      lastInner = start;
    }

    // We've finished parsing... for the purpose of output, we need to see if
    // we have a value
    if (firstInner != lastInner) {
      // Trim a leading '<'
      if (chars[firstInner] == '<') {
        // Text left at the end of input with no separator after it is still returned. For "\"a
        // b\"<x>, c" the second call gives value "c" with an empty name.
        firstInner++;
      }
      
      // Trim the trailing '>'
      if (chars[lastInner - 1] == '>') {
        lastInner--;
      }
      
      // Input made only of whitespace and separators leaves firstInner equal to lastInner, and the
      // call returns false.
      currentValue = new String(chars, firstInner, lastInner - firstInner);
    }
    
    // Return whether we found a value or not
    return firstInner != lastInner;
  }

  /**
   * Retrieves the value of the last token from the string that was parsed.
   * @return the value of the last Name/Value pair or the entire string if the
   *         string didn't have name/value associations.
   */
  public String getValue() {
    return currentValue;
  }

  /**
   * Retrieves the name of the last token from the string that was parsed.
   * @return the name of the last Name/Value pair or the empty string if there
   *         was no name.
   */
  public String getName() {
    return currentName;
  }

} // TokenListParser
