package AlriNor;

import java.util.Enumeration;

/**
 * Implements the rsb:finally element, which is allowed as a child element
 * of a rsb:call, rsb:try, rsb:render or rsb:script.
 *
 */

public class FinallyElement implements Renderable {

  private XmlElement element;

  public FinallyElement(XmlElement e) throws RenderException {

    element = e;

    ElementUtil.validate(element.getParent());

    // The check uses the local name, so any namespace prefix on the parent is accepted. The error
    // message shows the full name.
    if (!element.getParent().getLocalName().equals("call") &&
        !element.getParent().getLocalName().equals("try") &&
        !element.getParent().getLocalName().equals("render") &&
        !element.getParent().getLocalName().equals("script")) {
      throw new RenderException("rsb:finally",
                                   "rsb:finally is not allowed as a child of " + element.getParent().getName() + ".",
                                   element);
    }

  }

  /**
   * @see Renderable#execute(ContextSession)
   */
  public void execute(ContextSession cs) throws ServiceException {

    // The scope is reset and replaced with this element's scope before any child runs.
    cs.resetScope();
    cs.attachScope(element.scope);

    // run every child element that has a handler
    Enumeration ee = element.getChildren().elements();

    while (ee.hasMoreElements()) {
      XmlElement e = (XmlElement) ee.nextElement();
      Renderable kid = (Renderable) e.handlerObject;
      // Children without a handler object are skipped.
      if (kid != null) {
        kid.execute(cs);
      }
    }
  }
}
