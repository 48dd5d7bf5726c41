/*
 * Parses an escaped procedure call made of a name and an optional parenthesized list of '?'
 * markers, and writes it back as {CALL name(?, ...)}. Each marker becomes a parameter named "@"
 * followed by the running parameterCount.
 */
package AlriNor;

public class EscapedProcedureCall extends BaseStatement {

  public EscapedProcedureCall() {
  }

  public EscapedProcedureCall(Parser parser) throws Exception {
    readProcedureName(parser);

    // Parentheses are optional; without them the call has no parameters and the text after the
    // name is not checked here.
    if (parser.peek().equals("(")) {
      parser.next();

      readParameters(parser);
    }
  }

  private void readProcedureName(Parser parser) throws Exception {
    Token sproc = parser.next();
    if (sproc.isEnd()) {
      throw parser.error(Messages.format("Expected stored procedure name but statement ended prematurely."));
    }

    nameToken = sproc;
    procedureName = sproc.text;
  }

  private void readParameters(Parser parser) throws Exception {
    // An empty list "()" must be the end of the statement.
    if (parser.peek().equals(")")) {
      parser.next();

      if (!parser.isAtEnd()) {
        throw parser.error(Messages.format("Syntax error near [{0}]", new Object[] {parser.peek().text}));
      }
      return;
    }

    while (true) {
      Token token = parser.next();
      if (token.isEnd()) {
        throw parser.error(Messages.format("Statement ended prematurely before ')'."));
      }

      if (!token.equals(Token.PARAMETER_MARKER)) {
        throw parser.error(Messages.format("Expected '?' but found: {0}.", new Object[] {token.text}));
      }

      // Names come from parameterCount, which goes up by one for each marker, so successive
      // markers get consecutive numbers.
      Token param = new Token("@" + parameterCount++, TokenType2.Identifier);
      parameters.add(new StatementParameter(param.text, "", param));

      token = parser.peek();
      if (token.equals(")")) {
        parser.next();

        // Anything after the closing ')' is a syntax error.
        if (!parser.isAtEnd()) {
          throw parser.error(Messages.format("Syntax error near [{0}]", new Object[] {parser.peek().text}));
        }
        return;
      }
      else {
        if (!token.equals(",")) {
          throw parser.error(Messages.format("Expected ',', found '{0}'", new Object[] {token.text}));
        }

        parser.next();
      }
    }
  }

  @Override
  public String toNativeSql(FormatRule transformer) {
    StringBuilder sb = new StringBuilder();
    sb.append("{").append("CALL ").append(transformer.formatValue(procedureName)).append(
        "(");

    // Only markers are written back, one per parameter, so three parameters give "?, ?, ?".
    for (int i = 0; i < parameters.size(); i++) {
      if (i > 0) {
        sb.append(", ");
      }

      sb.append("?");
    }

    sb.append(")}");
    return sb.toString();
  }

  public String getProcedureName() {
    return procedureName;
  }
}
