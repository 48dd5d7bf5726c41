package AlriNor;

/**
 * A keyword that renders its body when an attribute passes its test (rsb:check: the attribute has a value;
 * rsb:null: the attribute, or with only item the item, does not exist), else its else branch.
 * attr names the attribute ("name" or "item.name"), item the item that holds it (the current item if none).
 */
abstract class IfElement implements Renderable
{
  protected XmlElement element;
  protected IfElement elseBranch;
  protected Expression attrExpression;
  protected Expression itemExpression;
  protected Expression compareExpression;
  protected String action;
  // "hasvalue" or "null"
  protected String operator;

  public void execute(ContextSession session) throws ServiceException
  {
    evaluate(session);
  }

  public void evaluate(ContextSession session) throws ServiceException
  {
    String name = attrExpression == null ? null : attrExpression.evaluate(session);
    String item = itemExpression == null ? null : itemExpression.evaluate(session);
    if (item == null && name != null && name.indexOf('.') > 0 && session.items.containsKey(name.substring(0, name.indexOf('.')))) {
      item = name.substring(0, name.indexOf('.'));
      name = name.substring(name.indexOf('.') + 1);
    }
    ColumnRef source = item == null ? session.getCurrentObject() : (ColumnRef)session.items.get(item);
    String value = source == null || name == null ? null : source.getAttribute(name);
    boolean passed;
    if (operator.equals("null")) {
      passed = name == null ? source == null : value == null;
    }
    else {
      passed = value != null && value.length() > 0;
    }
    if (passed) {
      element.renderChildren(session);
    }
    else if (elseBranch != null) {
      elseBranch.evaluate(session);
    }
  }
}
