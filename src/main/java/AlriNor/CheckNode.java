/*
 * Handles an rsb:check element, a variant of IfElement that can test a single 'value' instead of
 * an attribute. The constructor reads the attr, item, action and value attributes into
 * expressions, fixes the operator to "hasvalue", and rejects unknown attributes or conflicting
 * combinations. When no value is given, evaluate defers entirely to IfElement. Otherwise it
 * evaluates the value and either runs the else branch or executes each child element's handler in
 * document order.
 */
package AlriNor;

import java.util.Enumeration;

/**
 * Overridden XML handler that allows for a 'value' attribute to check for a simple value.
 *
 */
class CheckNode extends IfElement {
//--------------------------------------------------------------------------------------------------
// Member Variables.
//--------------------------------------------------------------------------------------------------
  private Expression valueExpression = null;

//--------------------------------------------------------------------------------------------------
// Construction.
//--------------------------------------------------------------------------------------------------
  public CheckNode(XmlElement e) throws RenderException {
    this.element = e;
    // No else branch is known at construction, so evaluate skips the false path unless something
    // assigns one later.
    this.elseBranch = null;

    int i = 0;

    Enumeration attributes = this.element.attributes.elements();
    while (attributes.hasMoreElements()) {
      Attribute attribute = (Attribute) attributes.nextElement();

      String attributeName  = attribute.getName();
      String attributeValue = attribute.getValue();

      // Attribute names match case-insensitively, so ATTR, Attr and attr are all accepted; any
      // name outside the four handled here aborts construction.
      if (attributeName.equalsIgnoreCase("attr")) {
        this.attrExpression = new Expression(attributeValue, this.element);
      }
      else if (attributeName.equalsIgnoreCase("item")) {
        this.itemExpression = new Expression(attributeValue, this.element);
      }
      else if (attributeName.equalsIgnoreCase("action")) {
        this.action = attributeValue;
      }
      else if (attributeName.equalsIgnoreCase("value")) {
        this.valueExpression = new Expression(attributeValue, this.element);
      }
      else
        throw new RenderException("rsb:check", "Unknown attribute " + attributeName + ".", this.element);

      i++;
    }

    // No operator attribute is accepted, so every check compares with "hasvalue" when it falls
    // through to IfElement.
    this.operator = "hasvalue";

    // Validate attributes
    if (this.attrExpression == null && this.valueExpression == null)
      throw new RenderException("rsb:check", "Attribute 'attr' or 'value' must be specified for rsb:check.", this.element);
    else if (this.valueExpression != null && (this.attrExpression != null || compareExpression != null))
      throw new RenderException("rsb:check", "If 'value' is specified 'attr' may not be specfied in rsb:check.", this.element);
  }

//--------------------------------------------------------------------------------------------------
// Renderable implementation.
//--------------------------------------------------------------------------------------------------
  @Override
  public void evaluate(ContextSession cx) throws ServiceException {
    // If we don't have an value specification then do the usual IfElement.evaluate().
    if (valueExpression == null)
      super.evaluate(cx);
    else {
      // Only the empty string and "false" in any case count as false; for example "FALSE" takes
      // the else path, while "0" or "no" run the children.
      String value = valueExpression.evaluate(cx);
      boolean flag = false;

      if (value.equals("") || value.equalsIgnoreCase("false"))
        flag = false;
      else
        flag = true;

      if (!flag) {
        if (elseBranch != null)
          elseBranch.evaluate(cx);
      }
      else {
        // Children are executed in their stored order, and a child whose handlerObject is null is
        // skipped.
        Enumeration e = element.getChildren().elements();

        while (e.hasMoreElements()) {
          XmlElement child  = (XmlElement) e.nextElement();
          Renderable renderable = (Renderable) child.handlerObject;
          if (renderable != null)
            renderable.execute(cx);
        }
      }
    }
  }

}
