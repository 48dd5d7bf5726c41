/*
 * SQL scalar function SYSDATETIME(), returning the current local time as text.
 */
package AlriNor;

public class SysDateTime extends ScalarFunction implements Evaluable {

  @Override
  public String getInfo() {
    return("<rsb:info "+
            "title='SYSDATETIME()' "+
            "desc='Returns the current time stamp as a datetime value of the database system. It is equal to GETDATE and CURRENT_TIMESTAMP.'>"+
            "<ns prefix=SqlDate         name=http://www.vendor.example/formatters/string />"+
            "<output desc='Returns the current time stamp of the database system.' xs:type='datetime'/>"+            
            "</rsb:info>"
    );
  }

  @Override
  public String evaluate(String[] args) throws ServiceException {
    // Any argument is rejected, since the function takes none.
    if (args.length > 0)
      throw Messages.createException("SYSDATETIME", "No parameters are allowed.");
    // The current time is formatted by DateParser with a seven-digit fraction pattern.
    return new DateParser(new java.util.Date()).format("yyyy-MM-dd HH:mm:ss.fffffff");
  }
    
}
