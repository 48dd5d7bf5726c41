package AlriNor;

/**
 * A token of a token list: a name, a value and the type it was added with.
 */
class TokenTag{
  private String name;
  private String value;
  private String text;
  private int type;

  TokenTag(String name, String value, String text, int type)
  {
    this.name = name;
    this.value = value;
    this.text = text;
    this.type = type;
  }

  public int getType() {
    return type;
  }

  public String getText() {
    if (text.length() > 0) {
      return text;
    }
    if (name.length() == 0) {
      return value;
    }
    return "\"" + name + "\" <" + value + ">";
  }
}
