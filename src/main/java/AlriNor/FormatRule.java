/*
 * Wraps names in a format string such as square brackets or backticks, optionally folding case and
 * doubling the closing delimiter inside the value. formatValue does the work: it splits on dots
 * unless formatWhole is set, and passes each piece through escapeValue before String.format. The
 * other fields are settings reached through getters and setters. Two factory methods build the
 * bracket and backtick presets behind the static constants.
 */
package AlriNor;

public class FormatRule {
  /**
   * Built once at class load and shared, so a setter called on either constant changes it for
   * every user; the create methods return a separate instance.
   */
  public static final FormatRule BRACKET_STYLE = createBracketStyle();
  public static final FormatRule BACKTICK_STYLE = createBacktickStyle();

  // Format applied with String.format to the whole value or to each dot-separated part.
  private String format;
  private String prefix;
  private boolean upperCase;
  private boolean lowerCase;
  private boolean escapeOutput;
  private boolean allowEmpty;
  private boolean keepWildcard;
  private boolean splitOnDots;

  /**
   * Off by default, so values are split on dots and each part is formatted separately.
   */
  private boolean formatWhole = false;

  private boolean enabled = true;

  public FormatRule(String format, String prefix, boolean escapeOutput, boolean allowEmpty, boolean keepWildcard, boolean upperCase, boolean lowerCase, boolean splitOnDots) {
    this.format = format;
    this.prefix = prefix;
    this.upperCase = upperCase;
    this.lowerCase = lowerCase;
    this.escapeOutput = escapeOutput;
    this.allowEmpty = allowEmpty;
    this.keepWildcard = keepWildcard;
    this.splitOnDots = splitOnDots;
  }

  public FormatRule(String format, String prefix, boolean escapeOutput, boolean allowEmpty, boolean keepWildcard, boolean upperCase, boolean lowerCase) {
    // Same as the full constructor with splitOnDots set to true.
    this(format, prefix, escapeOutput, allowEmpty, keepWildcard, upperCase, lowerCase, true);
  }

  public boolean isEscapeOutput() {
    return escapeOutput;
  }

  public void setEscapeOutput(boolean escapeOutput) {
    this.escapeOutput = escapeOutput;
  }

  public boolean isAllowEmpty() {
    return allowEmpty;
  }

  public void setAllowEmpty(boolean allowEmpty) {
    this.allowEmpty = allowEmpty;
  }

  public boolean isKeepWildcard() {
    return keepWildcard;
  }

  public void setKeepWildcard(boolean keepWildcard) {
    this.keepWildcard = keepWildcard;
  }

  public boolean isUpperCase() {
    return upperCase;
  }

  public void setUpperCase(boolean upperCase) {
    this.upperCase = upperCase;
  }

  public boolean isLowerCase() {
    return lowerCase;
  }

  public void setLowerCase(boolean lowerCase) {
    this.lowerCase = lowerCase;
  }

  public boolean isSplitOnDots() {
    return splitOnDots;
  }

  public void setSplitOnDots(boolean splitOnDots) {
    this.splitOnDots = splitOnDots;
  }

  public String formatValue(String value) {
    // Null, empty and the lone wildcard * pass through unformatted, so [*] is never produced.
    if ((value == null) || (value.length() <= 0)) {
      return value;
    }

    if ("*".equals(value)) {
      return value;
    }

    // Upper case wins when both flags are set, and the value is trimmed only when one of the case
    // flags applies.
    if (this.isUpperCase()) {
      value = value.trim().toUpperCase();
    } else if (this.isLowerCase()) {
      value = value.trim().toLowerCase();
    }

    StringBuilder formatted = new StringBuilder();

    if (formatWhole) {
      formatted.append(String.format(format, escapeValue(value)));
    } else {
      // String.split drops trailing empty parts, so with brackets "a." gives "[a]" while "a..b"
      // gives "[a].[].[b]".
      String[] parts = value.split("\\.");

      for (int index = 0; index < parts.length; index++) {
        if (index > 0) {
          formatted.append(".");
        }

        formatted.append(String.format(format, escapeValue(parts[index])));
      }
    }

    return formatted.toString();
  }

  /**
   * Doubles the text that follows the last %s in the format, so a closing delimiter inside the
   * value cannot end the quoting; with "[%s]", My]Table becomes My]]Table and is then formatted to
   * [My]]Table].
   */
  private String escapeValue(String value) {
    if (!escapeOutput || format == null) {
      return value;
    }
    int index = format.lastIndexOf("%s");
    if (index < 0) {
      return value;
    }
    String closing = format.substring(index + 2);
    if (closing.length() == 0) {
      return value;
    }
    return value.replace(closing, closing + closing);
  }

  public String getFormat() {
    return format;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  public String getPrefix() {
    return prefix;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public boolean isFormatWhole() {
    return formatWhole;
  }

  public void setFormatWhole(boolean formatWhole) {
    this.formatWhole = formatWhole;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public static FormatRule createBracketStyle() {
    return new FormatRule("[%s]", "@", true // escapeOutput
        , false // allowEmpty
        , true // keepWildcard
        , false // upperCase
        , false); // lowerCase
  }

  public static FormatRule createBacktickStyle() {
    return new FormatRule("`%s`", "@", true // escapeOutput
        , false // allowEmpty
        , true // keepWildcard
        , false // upperCase
        , false); // lowerCase
  }
}
