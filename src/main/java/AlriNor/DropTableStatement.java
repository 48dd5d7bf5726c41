package AlriNor;

/** A class that represents a DROP TABLE statement. */
public class DropTableStatement extends BaseStatement
    {
    /**
     * Set only when the statement held IF EXISTS. toSql emits the clause only when this flag is
     * set.
     */
    public boolean ifExists = false;

    //---------------------------------------------------------------------------------------
    /**
     *  Constructs a new DropTableStatement with default settings.
     */
    public DropTableStatement()
        {
        }

    //---------------------------------------------------------------------------------------
    /**
     *  Constructs a new DropTableStatement starting at the current location in the specified Parser
     *
     *  @param stmt The Parser object to continue parsing from.
     */
    public DropTableStatement(Parser stmt) throws Exception
        {
        // The TABLE keyword has not been parsed yet.
        stmt.expect("TABLE");
        parseTableName(stmt);
        }

    //----------------------------------------------------------------------------------
    /**
     * Parses the table name following the DROP TABLE keywords.
     *
     * <pre>
     * &lt;table-name&gt; ::= IF EXISTS &lt;multipart-identifier&gt;
     *                   |  &lt;multipart-identifier&gt;
     * </pre>
     */
    private void parseTableName(Parser stmt) throws Exception
        {
        Token token = stmt.nextToken();

        // IF is accepted only as the start of IF EXISTS. The table name is then the token after
        // EXISTS.
        if (token.equals("IF"))
            {
            stmt.expect("EXISTS");
            ifExists = true;
            token = stmt.nextToken();
            }

        // This check runs after the optional IF EXISTS, so "DROP TABLE IF EXISTS" with nothing
        // after it fails here too.
        if (token.isEnd())
            {
            throw stmt.error(Messages.get("Expected table name but statement ended prematurely."));
            }
        else
            {
            // Only this one token's text becomes the table name.
            tableName = token.text;
            tableToken = token;
            }
        }

    //---------------------------------------------------------------------------------------
    /**
     * Creates a shallow copy of this statement; both objects reference the same table token.
     */
    @Override
    protected BaseStatement copy()
        {
        DropTableStatement s = new DropTableStatement();
        // The copy carries ifExists too, so it renders the same SQL as the source.
        s.ifExists = ifExists;

        s.tableName = tableName;
        s.tableToken = tableToken;
        return s;
        }

    //---------------------------------------------------------------------------------------
    /**
     * Returns the statement as a SQL string.
     *
     * @param fmt The formatting rules to apply.
     * @return A string representing the statement.
     */
    @Override
    public String toSql(FormatRule fmt)
        {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE ");

        if (ifExists)
            sb.append(" IF EXISTS ");

        sb.append(fmt.formatValue(tableName));

        return sb.toString();
        }
    }
