package AlriNor;

import java.util.List;

/**
 * Evaluates the expressions of the _query script object on a query.
 */
interface ExpressionEvaluator
{
  String evaluate(String expression, QueryContext context) throws FeedException2;

  List getFunctionNames();
}
