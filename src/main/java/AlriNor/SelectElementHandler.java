/*
 * Renders the children of an rsb:default element that must sit directly inside rsb:select. The
 * constructor validates the parent and rejects any other parent with a RenderException. execute
 * opens an element scope, points the context at the element's source and runs each child's handler
 * in document order.
 */
package AlriNor;

import java.util.Enumeration;

class SelectElementHandler implements Renderable
{                                                        
    private XmlElement element;
                                                     
    public SelectElementHandler(XmlElement element) throws RenderException
    {
        this.element = element;
        // The parent is validated before its name is checked.
        ElementValidator.validate(this.element.getParent());
        if (!this.element.getParent().getName().equals("rsb:select")) {
            throw new RenderException("rsb:default", "rsb:default cannot be a child of " + this.element.getParent().getName() + ".", this.element);
        }                                               
    }                                  

    public void execute(ContextSession context) throws ServiceException
    {                            
    	// Render the child elements of rsb:default.
        context.beginElement(); 
        context.setSource(element.source);
        for (Enumeration n = element.getChildren().elements(); n.hasMoreElements();) {
        	// Children without a handler object are skipped rather than failing the render.
        	Renderable r = (Renderable) ((XmlElement)n.nextElement()).handlerObject;
        	if (r != null)
        		r.execute(context);
        }
    }
}
