/*
 * Wraps a compiled java.util.regex.Pattern whose flags come from an option bitmask.
 */
package AlriNor;

import java.util.regex.Pattern;

class Regex {
  private int flags = 0;
  private Pattern pattern = null;
  
  public Regex(String expr) {
    this(expr, 0);
  }
  
  public Regex(String expr, int options) {
    flags = 0;
    // Bit 1 gives DOTALL and takes precedence over bit 2 (MULTILINE), so 3 gives DOTALL alone; bit
    // 4 adds CASE_INSENSITIVE, so 5 gives both DOTALL and CASE_INSENSITIVE.
    if ((options & 1) == 1)
      flags |= Pattern.DOTALL;
    else if ((options & 2) == 2)
      flags |= Pattern.MULTILINE;
    if ((options & 4) == 4)
      flags |= Pattern.CASE_INSENSITIVE;
    
    pattern = Pattern.compile(expr, flags);
  }
  
  public boolean matches(String value) {
    return pattern.matcher(value).matches();  
  }
  
  public RegexMatcher matcher(String value) {
    return new RegexMatcher(value, pattern.matcher(value));  
  }
  
  /**
   * Returns value unchanged when nothing matches; replace uses Matcher replacement syntax, so $
   * and \ are special.
   */
  public static String replaceFirstMatch(String value, String pattern, String replace) {
    Regex r = new Regex(pattern, 0);
    RegexMatcher m = r.matcher(value);
    if (!m.hasMatch())
      return value;
    else
      return r.pattern.matcher(value).replaceFirst(replace);
  }
}
