package AlriNor;

import static org.junit.Assert.*;

import java.util.Vector;
import java.util.regex.Pattern;
import org.junit.Test;

public class TextJobsTest {

  @Test
  public void tokenListIsParsedAndJoined() {
    Vector tags = new Vector();
    tags.add(new TokenTag("", "keep@example.com", "", 2));
    TokenListParser.setTokens(tags, "\"Ann, B\" <ann@example.com>; bob@example.com", 1);
    assertEquals("\"Ann, B\" <ann@example.com>, bob@example.com", TokenListParser.joinTokens(tags, 1));
    assertEquals("keep@example.com", TokenListParser.joinTokens(tags, 2));

    TokenListParser.setTokens(tags, "carl@example.com", 1);
    assertEquals("carl@example.com", TokenListParser.joinTokens(tags, 1));
  }

  @Test
  public void regexReplacesEveryMatchAndKeepsTheRest() {
    String in = "a1b22c";
    RegexMatcher m = new RegexMatcher(in, Pattern.compile("\\d+").matcher(in));
    assertTrue(m.hasMatch());
    assertEquals("1", m.group(0));
    assertEquals("a#b#c", m.replaceAll("#"));
  }

  @Test
  public void regexWithoutAMatchLeavesTheText() {
    String in = "abc";
    assertEquals("abc", new RegexMatcher(in, Pattern.compile("\\d+").matcher(in)).replaceAll("#"));
  }

  @Test
  public void regexReplacesTheFirstMatchOnly() {
    assertEquals("a#b22c", Regex.replaceFirstMatch("a1b22c", "\\d+", "#"));
  }

  @Test
  public void bracketGroupsAreUnescaped() {
    assertEquals("[x]", BracketUnescaper.unescapeBrackets("[[x]]"));
    assertEquals("[a[[b]]c]", BracketUnescaper.unescapeBrackets("[[a[[b]]c]]"));
    assertEquals("\\[x", BracketUnescaper.unescapeBrackets("[x"));
  }

  @Test
  public void fileInfoLineIsParsedByItsFieldNames() {
    FileInfo info = new FileInfo("filename filetime filetime filesize");
    info.parseFileInfo("report.txt 2026-12-10 20:47 1234");
    assertEquals("report.txt", info.getFileName());
    assertEquals("2026-12-10 20:47", info.getFileTime());
    assertEquals(1234L, info.getFileSize());
  }
}
