/*
 * Parses a DELETE statement from FROM onward and renders it back to SQL. The WHERE part is either
 * an EXISTS subquery held in existsClause or an ordinary condition handled by the inherited
 * where-clause logic.
 */
package AlriNor;

/**
 * Represents a DELETE statement.
 */
public class DeleteStatement extends BaseStatement {
    
    private SubSelect existsClause;  
    
    public DeleteStatement() {        
    }
    
    public DeleteStatement(Parser parser) throws Exception {
        parseTable(parser);
        
        // Two tokens are read ahead to spot WHERE EXISTS. If the first token is not WHERE, the
        // second is never read. On any other start the position is reset, so parseWhereClause sees
        // the WHERE again.
        int restoreIndex=parser.position();
        if (parser.nextToken().equals("WHERE") && parser.nextToken().equals("EXISTS")) {
            parser.expect("SELECT");
            existsClause=new SubSelect(parser);
        } else {
            parser.reset(restoreIndex);
            parseWhereClause(parser, true);
            parseEnd(parser);
        }
    }
    
    @Override
    protected BaseStatement newInstance() {
        return new DeleteStatement();
    }    

    @Override
    public String toSql(FormatRule formatRule) {
        StringBuilder s=new StringBuilder();
        s.append("DELETE FROM ");
        s.append(formatRule.formatValue(tableName));
        // An EXISTS subquery takes precedence. With neither clause, the statement ends after the
        // table name.
        if (existsClause!=null) {
            s.append(" WHERE EXISTS ");
            s.append(existsClause.render(formatRule));
        } else if (whereClause!=null) {
            s.append(" WHERE ");
            appendWhere(s, formatRule);
        }
        return s.toString();
    }

    public void parseTable(Parser parser) throws Exception {
        parser.expect("FROM");
        Token t=parser.nextToken();
        if (t.isEnd())
			throw parser.error(Messages.localize("Expected table name but statement ended prematurely."));
        tableToken=t;
        tableName=t.text;
    }
    
    public SubSelect getExistsClause() {
        return existsClause;
    }
}
