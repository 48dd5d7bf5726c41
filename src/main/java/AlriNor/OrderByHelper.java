package AlriNor;

/**
 * The mail tables can't order their rows: an ORDER BY among the request's inputs is an error.
 */
public class OrderByHelper
{
  public static void validate(ExecutionContext context, FeedEntry request, String table, String[] names) throws ServiceException
  {
    for (int i = 0; i < names.length; i++) {
      if (!StringUtil.isEmpty(request.get(names[i]))) {
        throw GmailMessages.createException("OrderBy", GmailMessages.ORDER_BY_UNSUPPORTED, new Object[] {table});
      }
    }
  }
}
