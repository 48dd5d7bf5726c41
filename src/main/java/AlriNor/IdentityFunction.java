/*
 * Evaluates SCOPE_IDENTITY against a Table by returning the first stored row's value in the
 * table's key column.
 */
package AlriNor;

import java.util.Iterator;
import java.util.List;

class IdentityFunction extends FunctionBase {

   private static final String FUNCTION_NAME = "SCOPE_IDENTITY";
   private Table connection;

   /**
    * Construct IdentityFunction object with reference to Table.
    *
    * @param table instance of the Table object.
    */
  public IdentityFunction(Table table) {
    super(FUNCTION_NAME, "String", 0, 0);
    connection = table;
  }
	 
  public String evaluate(FeedEntry row, FunctionCall results, String[] params, String[] types) throws ServiceException {
	String tableName = connection.tableName;
	// A null or empty table name, any exception, or finding no key column with rows all give null.
	if (tableName != null && tableName.length() > 0) {
	  try
      {     	   
        List rows = connection.getKeyColumns(tableName, 0);
        for(Iterator i = rows.iterator(); i.hasNext();) {
          FeedEntry cur = (FeedEntry) i.next();
		  String isKey = cur.getValue("ISKEY");
		  // The first column flagged ISKEY supplies the name, lowercased when the row uses
		  // lowercase names, and its value is read from the first entry of connection.getRows().
		  if (ValueParser.isTrue(isKey)) {
            String column = cur.getValue("COLUMN_NAME");
            if (row.isLowerCase())
              column = column.toLowerCase();
						
            List result = connection.getRows();
            if (result != null && result.size() > 0) {
              FeedEntry data = (FeedEntry) result.get(0);
              return data.getValue(column);
            }  
          }		
		}
      }
      catch(Exception ex){
      }
    }
	return null;
  }
	  
}
