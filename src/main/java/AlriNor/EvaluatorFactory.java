package AlriNor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Makes the evaluators of the _query script object. Their expressions, on the query's SELECT: tablename,
 * columns (comma separated), where, orderby ("column [DESC], ..."), top and limit ("" when absent).
 */
class EvaluatorFactory
{
  private static EvaluatorFactory instance = new EvaluatorFactory();

  public static EvaluatorFactory getInstance()
  {
    return instance;
  }

  public ExpressionEvaluator createEvaluator()
  {
    return new QueryEvaluator();
  }

  static class QueryEvaluator implements ExpressionEvaluator
  {
    private static final FormatRule PLAIN = new FormatRule("%s", "@", false, false, true, false, false);

    public List getFunctionNames()
    {
      return new ArrayList(Arrays.asList(new String[] {"tablename", "columns", "where", "orderby", "top", "limit"}));
    }

    public String evaluate(String expression, QueryContext context) throws FeedException2
    {
      SubSelect select = context.statement == null ? null : context.statement.getSubSelect();
      if (select == null) {
        return "";
      }
      StringBuilder sb = new StringBuilder();
      String e = expression.toLowerCase();
      if (e.equals("tablename")) {
        sb.append(select.tableName);
      }
      else if (e.equals("columns") || e.equals("orderby")) {
        List columns = e.equals("columns") ? select.columns : select.orderBy;
        for (int i = 0; i < columns.size(); i++) {
          ColumnExpression c = (ColumnExpression)columns.get(i);
          sb.append(i > 0 ? ", " : "").append(c.render(PLAIN)).append(c.descending ? " DESC" : "");
        }
      }
      else if (e.equals("where") && select.where != null) {
        select.where.appendTo(sb, PLAIN);
      }
      else if ((e.equals("top") && select.top >= 0) || (e.equals("limit") && select.limit >= 0)) {
        sb.append(e.equals("top") ? select.top : select.limit);
      }
      else if (!getFunctionNames().contains(e)) {
        throw new FeedException2("_query", "The _query object has no " + expression + ".");
      }
      return sb.toString();
    }
  }
}
