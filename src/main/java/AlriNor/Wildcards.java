package AlriNor;

/**
 * Name patterns: '*' stands for any run of characters, '?' for one; case is ignored.
 */
class Wildcards
{
  public static boolean matches(String name, String pattern)
  {
    return matches(name.toLowerCase(), 0, pattern.toLowerCase(), 0);
  }

  private static boolean matches(String name, int n, String pattern, int p)
  {
    if (p == pattern.length()) {
      return n == name.length();
    }
    char c = pattern.charAt(p);
    if (c == '*') {
      for (int i = n; i <= name.length(); i++) {
        if (matches(name, i, pattern, p + 1)) {
          return true;
        }
      }
      return false;
    }
    return n < name.length() && (c == '?' || c == name.charAt(n)) && matches(name, n + 1, pattern, p + 1);
  }
}
