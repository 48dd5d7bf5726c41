/*
 * Parses a CREATE TABLE statement from a Parser token stream into a table name, an IF NOT EXISTS
 * flag and a list of ColumnDef entries, then renders it back as SQL in toSql. Parsing starts at
 * the TABLE keyword, so anything before it must already be consumed by the caller.
 * parseColumnDefinitions alternates between column definitions and PRIMARY KEY clauses, and each
 * helper leaves the following separator token peeked but unconsumed. Column-level and table-level
 * primary keys both end up as flags on ColumnDef, which toSql gathers into one trailing PRIMARY
 * KEY clause.
 */
package AlriNor;

import java.util.ArrayList;
import java.util.List;

/**
 * A CREATE TABLE statement.
 */
public class CreateTableStatement extends BaseStatement {

    /**
     * Initializes a new instance.
     */
    public CreateTableStatement() {
        super();
        // Starts with no columns; only the parsing constructor fills the list.
        this.columns = new ArrayList<ColumnDef>();
    }

    /**
     * Kept in declaration order, which toSql reproduces; a PRIMARY KEY clause flags entries
     * already here rather than adding new ones.
     */
    public List<ColumnDef> columns;


    /**
     * Set only when IF NOT EXISTS precedes the table name, and echoed by toSql.
     */
    public boolean ifNotExists = false;

    /**
     * Initializes a new instance.
     */
    public CreateTableStatement(Parser parser) throws Exception {
        // Tokens are read strictly in order: TABLE, optional IF NOT EXISTS, name, then a
        // parenthesized list that must end the statement; any mismatch aborts with the exception
        // built by parser.error.
        super();
        this.columns = new ArrayList<ColumnDef>();

        // keyword table
        parser.expectKeyword("TABLE");

        parseTableName(parser);
        parseColumnDefinitions(parser);
    }

    private void parseTableName(Parser parser) throws Exception {
        Token next = parser.nextToken();
        // IF must be followed by exactly NOT and EXISTS, otherwise expectKeyword fails before the
        // name is read.
        if (next.equals("IF")) {
            parser.expectKeyword("NOT");
            parser.expectKeyword("EXISTS");
            this.ifNotExists = true;
            next = parser.nextToken();
        }

        // table name.
        if (next.isEnd()) {
            // Reached for input such as "TABLE" with nothing after it.
            throw parser.error(Messages.format("Expected table name but statement ended prematurely."));
        }
        this.tableToken = next;
        this.tableName = next.value;
    }

    private void parseColumnDefinitions(Parser parser) throws Exception {
        // column definition list.
        parser.expectSymbol("(");
        Token next;
        // Each pass consumes one item, a column or a PRIMARY KEY clause, then inspects the
        // separator token the helper left peeked.
        for (;;) {
            next = parser.peekToken();
            if (next.equals("PRIMARY")) {
                next = parsePrimaryKey(parser);
            } else if (next.equals("CONSTRAINT")) {
                // constraint [constname] primary key (col1, col2, ...)
                throw parser.error(Messages.format("Constraint is not supported yet. Only the primary key can be used."));

            } else {
                // column definition.
                next = parseColumn(parser);
            }


            // column column_name type(size) default [value] primary key not null,
            if (next.equals(")")) {
                // Consumes the closing parenthesis; the token after it must be the statement end,
                // so "TABLE t (a int) x" fails near "x".
                parser.nextToken();
                next = parser.nextToken();
                if (!next.isEnd()) {
                    throw parser.error(Messages.format("Syntax error near [{0}]", new Object[]{next.value}));
                }

                if (this.columns.size() <= 0) {
                    throw parser.error(Messages.format("Expected column definition but statement ended prematurely."));
                }
                break;
            } else if (!next.equals(",")) {
                // Anything other than "," or ")" after an item is an error, e.g. "a int b int"
                // fails near "b".
                throw parser.error(Messages.format("Syntax error near [{0}]", new Object[]{next.value}));
            } else {
                parser.nextToken();
            }
        }
    }

    private Token parsePrimaryKey(Parser parser) throws Exception {
        // Called with PRIMARY only peeked, so it is consumed here.
        parser.nextToken(); // primary
        parser.expectSymbol("KEY"); // primary key
        parser.expectSymbol("("); // primary key (
        Token token = null;
        for (; ; ) {
            token = parser.nextToken();
            if (token.isEnd()) {
                throw parser.error(Messages.format("Expected primary key but statement ended prematurely."));
            }

            // set primary key flag to the column definition.
            boolean found = false;
            for (ColumnDef col : this.columns) {
                // Names match case-insensitively, so key "ID" flags column "Id"; only columns
                // parsed earlier can match, so a PRIMARY KEY clause placed before its column fails
                // with "No column definition".
                if (col.name.toLowerCase().equals(token.value.toLowerCase())) {
                    col.primaryKey = true;
                    found = true;
                    break;
                }
            }
            if (found == false) {
                throw parser.error(Messages.format("No column definition [{0}].", new Object[]{token.value}));
            }

            // Example: "PRIMARY KEY (a, b)" takes a, sees ",", takes b, then sees ")" and stops.
            token = parser.peekToken();
            if (token.equals(",")) {
                parser.nextToken();
                continue;
            } else if (token.equals(")")) {
                parser.nextToken();
                // Peeked, not consumed, so the caller's loop can check it for "," or ")".
                token = parser.peekToken();
                break;
            } else {
                throw parser.error(Messages.format("Syntax error near [{0}]", new Object[]{token.value}));
            }
        }

        return token;
    }

    private Token parseColumn(Parser parser) throws Exception {
        ColumnDef column = new ColumnDef();
        // Name and type are both consumed before either is checked; the type text is stored
        // verbatim without validation.
        Token name = parser.nextToken();
        Token type = parser.nextToken();
        if (name.isEnd()) {
            throw parser.error(Messages.format("Expecting column name but statement ended prematurely."));
        }
        if (type.isEnd()) {
            throw parser.error(Messages.format("Expected data type but statement ended prematurely."));
        }
        column.name = name.value;
        column.type = type.value;

        // col(5)

        // c int auto_increment primary key
        if (parser.peekToken().equals("(")) {
            parser.nextToken();
            Token size = parser.nextToken(); //(5)
            if (size.isEnd()) {
                throw parser.error(Messages.format("Expecting column size but statement ended prematurely."));
            }
            column.size = size.value;
            parser.expectSymbol(")");
        }

        // not null primary key unique auto_increment
        Token attrib;
        // Attributes may come in any order and may repeat, with a later DEFAULT overwriting an
        // earlier one; the first unrecognized token ends the loop and is returned unconsumed.
        for (; ; ) {
            attrib = parser.peekToken();
            if (attrib.equals("NOT")) {
                parser.nextToken();
                parser.expectSymbol("NULL");
                column.nullable = false;
            } else if (attrib.equals("PRIMARY")) {
                parser.nextToken();
                parser.expectSymbol("KEY");
                column.primaryKey = true;
            } else if (attrib.equals("AUTOINCREMENT")) {
                parser.nextToken();
                // The literal word is stored so toSql can append it unchanged.
                column.autoIncrement = "AUTOINCREMENT";
            } else if (attrib.equals("DEFAULT")) {
                parser.nextToken();
                Token defvalue = parser.nextToken();
                // A quoted default is rewrapped in single quotes so toSql emits a string literal:
                // 'abc' becomes "'abc'", while an unquoted 0 stays "0".
                if (defvalue.quoted) {
                    column.defaultValue = "'" + defvalue.value + "'";
                } else {
                    column.defaultValue = defvalue.value;
                }
            } else if (attrib.equals("UNIQUE")) {
                parser.nextToken();
                column.unique = true;
            } else {
                break;
            }
        }
        // Added only after its attributes, so a later PRIMARY KEY clause can find it by name.
        this.columns.add(column);
        return attrib;
    }

    /**
     * Gets a string representing the SQL statement.
     *
     * @return String.
     */
    @Override
    public String toSql(FormatRule cq) {
        // Names go through cq.formatValue while types, sizes and defaults are emitted verbatim;
        // col.size and col.defaultValue must be non-null because length() is called on them.
        // Example: columns id int NOT NULL PRIMARY KEY and name varchar(20) give "CREATE TABLE
        // t(id int NOT NULL,name varchar(20),PRIMARY KEY(id))", with t, id and name as cq formats
        // them.
        StringBuilder builder = new StringBuilder();

        // CREATE TABLE name (...)
        builder.append("CREATE TABLE ");
        if (this.ifNotExists) {
            builder.append("IF NOT EXISTS ");
        }

        // name
        builder.append(cq.formatValue(this.tableName));
        // "(" 
        builder.append("(");
        {

            // column definitions.
            List<ColumnDef> primaryKeys = new ArrayList<ColumnDef>();
            for (int i = 0; i < this.columns.size(); i++) {
                ColumnDef col = this.columns.get(i);

                // ,
                if (i > 0) {
                    builder.append(",");
                }

                // name type
                builder.append(cq.formatValue(col.name)).append(" ");
                builder.append(col.type);
                // size
                if (col.size.length() > 0) {
                    builder.append("(").append(col.size).append(")");
                }
                // not null
                if (!col.nullable) {
                    builder.append(" NOT NULL");
                }

                // auto increment
                if (!StringUtil.isEmpty(col.autoIncrement)) {
                    builder.append(" " + col.autoIncrement);
                }

                // default value
                if (col.defaultValue.length() > 0) {
                    builder.append(" DEFAULT ").append(col.defaultValue);
                }

                // unique
                if (col.unique) {
                    builder.append(" UNIQUE");
                }

                // Flagged columns are collected so that two of them produce a single PRIMARY
                // KEY(a,b) clause rather than two separate keys.
                if (col.primaryKey) {
                    primaryKeys.add(col);
                }
            }

            // PRIMARY KEY(...)
            if (primaryKeys.size() > 0) {
                // Separates the last column definition from the key clause.
                builder.append(",");
                builder.append("PRIMARY KEY(");
                for (int i = 0; i < primaryKeys.size(); i++) {
                    ColumnDef col = primaryKeys.get(i);
                    // ,
                    if (i > 0) {
                        builder.append(",");
                    }
                    // name
                    builder.append(cq.formatValue(col.name));
                }
                builder.append(")");
            }
        }
        // ")"
        builder.append(")");

        return builder.toString();
    }


}
