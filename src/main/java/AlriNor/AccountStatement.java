/*
 * Models an account-related SQL statement as a command name plus an array of string arguments. The
 * constructor only checks that the parser's current token is LOCK, COMMIT, ROLLBACK or UNLOCK and
 * sets neither field, so command starts null and getArgCount returns 0. Private helpers read SET
 * PASSWORD, RENAME USER, CREATE USER and GRANT forms from the Parser, and each one fills command
 * and arguments. The user helpers share parseUserHost to split a user from its host.
 */
package AlriNor;

import java.util.ArrayList;

class AccountStatement extends BaseStatement {
    private String command;
    private String[] arguments;

    public AccountStatement(Parser parser) throws Exception {
        Token token = parser.current();
        // Any other keyword fails here, with the token text placed into the message.
        if (!token.equals("LOCK") && !token.equals("COMMIT") && !token.equals("ROLLBACK") && !token.equals("UNLOCK")) {
            throw ExceptionFactory.create("Macro", "Unrecognized keyword: '{0}'.", new Object[]{token.text});
        }
    }

    /**
     * Leaves arguments as {kind, value}. Kind is PASSWORD or OLD_PASSWORD when the value is
     * wrapped in that call and empty otherwise, so a bare token x gives {"", "x"}. The token right
     * after FOR is read and not stored.
     */
    private void parseSetPassword(Parser parser) throws Exception {
        this.command = "SET PASSWORD";
        parser.expect("FOR");
        parser.next();
        Token token = parser.next();
        this.arguments = new String[2];
        if (token.equals("PASSWORD")) {
            this.arguments[0] = "PASSWORD";
            parser.expect("(");
            this.arguments[1] = parser.next().text;
            parser.expect(")");
        } else if (token.equals("OLD_PASSWORD")) {
            this.arguments[0] = "OLD_PASSWORD";
            parser.expect("(");
            this.arguments[1] = parser.next().text;
            parser.expect(")");
        } else {
            this.arguments[0] = "";
            this.arguments[1] = token.text;
        }
    }

    /**
     * Each loop pass reads one old TO new pair, so arguments alternate old and new names as
     * user@host. A name with no host gets host %, so a@h TO b yields {a@h, b@%}.
     */
    private void parseRenameUser(Parser parser) throws Exception {
        this.command = "RENAME USER";
        ArrayList names = new ArrayList();

        while(!parser.isEnd()) {
            String[] user = this.parseUserHost(parser);
            names.add(user[0] + "@" + user[1]);
            parser.expect("TO");
            parser.next();
            user = this.parseUserHost(parser);
            names.add(user[0] + "@" + user[1]);
        }

        this.arguments = (String[])names.toArray(new String[0]);
    }

    /**
     * Fills four slots in order: user, host, plain password, hashed password. At most one password
     * slot is set, an empty password token is stored as null, and both stay null when IDENTIFIED
     * is absent. IDENTIFIED not followed by BY throws a syntax error naming the product.
     */
    private void parseCreateUser(Parser parser) throws Exception {
        this.arguments = new String[4];
        this.command = "CREATE USER";
        parser.next();
        String[] user = this.parseUserHost(parser);
        this.arguments[0] = user[0];
        this.arguments[1] = user[1];
        if (parser.next().equals("IDENTIFIED")) {
            if (!parser.next().equals("BY")) {
                throw ExceptionFactory.create("parseCreateUser", "There is an error in the SQL syntax; check the manual that corresponds to your '{0}' for the right syntax for SQL '{1}'", new Object[]{ProductInfo.NAME, parser.getText()});
            }

            Token passwordToken = parser.next();
            if (passwordToken.equals("PASSWORD")) {
                Token hashToken = parser.next();
                this.arguments[3] = hashToken.text.length() > 0 ? hashToken.text : null;
            } else {
                this.arguments[2] = passwordToken.text.length() > 0 ? passwordToken.text : null;
            }
        }

    }

    /**
     * Privilege tokens up to ON are joined without separators and upper-cased. For example, SELECT
     * , INSERT ON t TO bob gives privileges SELECT,INSERT, object type TABLE, name t and grantees
     * bob.
     */
    private void parseGrant(Parser parser, boolean isGrant) throws Exception {
        Object first = null;
        Object second = null;
        Object third = null;
        Object fourth = null;
        this.command = "GRANT";
        StringBuilder privilegesBuilder = new StringBuilder();

        while(!parser.isEnd()) {
            Token token = parser.next();
            if (token.equals("ON")) {
                break;
            }

            privilegesBuilder.append(token.text);
        }

        String privileges = privilegesBuilder.toString();
        // In the revoke case the one-word object form is recognised only when the word after it is
        // FALSE.
        String keyword = isGrant ? "TO" : "FALSE";
        String objectType = parser.next().text;
        Token nameToken = parser.next();
        String objectName;
        // Without an explicit object type the first word is the object name.
        if (nameToken.equals(keyword)) {
            objectName = objectType;
            objectType = "TABLE";
        } else {
            objectName = nameToken.text;
        }

        StringBuilder granteesBuilder = new StringBuilder();

        // Grantee tokens are joined without separators up to REQUIRE. The final loop reads and
        // discards everything after that, so the parser ends at its end.
        while(!parser.isEnd()) {
            Token token = parser.next();
            if (token.equals("REQUIRE")) {
                break;
            }

            granteesBuilder.append(token.text);
        }

        String grantees = granteesBuilder.toString();
        this.arguments = new String[4];
        this.arguments[0] = privileges == null ? "" : privileges.toUpperCase();
        this.arguments[1] = objectType;
        this.arguments[2] = objectName;
        this.arguments[3] = grantees;

        while(!parser.isEnd()) {
            parser.next();
        }

    }

    /**
     * Reads the current token as the user. If an @ token follows, both it and the token after it
     * are consumed and that second token becomes the host. Otherwise a token like a@h is split on
     * @, a token with no @ gets host %, and any other split count leaves the host null.
     */
    private String[] parseUserHost(Parser parser) throws Exception {
        String[] userHost = new String[2];
        userHost[0] = parser.current().text;
        if (parser.peek().equals("@")) {
            parser.next();
            userHost[1] = parser.next().text;
        } else if (userHost[0] != null) {
            String[] parts = userHost[0].split("@");
            if (parts.length == 2) {
                userHost[0] = parts[0];
                userHost[1] = parts[1];
            } else if (parts.length == 1) {
                userHost[0] = parts[0];
                userHost[1] = "%";
            }
        }

        return userHost;
    }

    public String getCommand() {
        return this.command;
    }

    public int getArgCount() {
        // Stays zero until a helper has stored arguments.
        return this.arguments == null ? 0 : this.arguments.length;
    }

    /**
     * Returns the element directly, so the index must be below getArgCount().
     */
    public String getArg(int index) {
        return this.arguments[index];
    }
}
