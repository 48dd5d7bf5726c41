/*
 * Implements a select tag. The constructor reads exactly one of the value or attr attributes into
 * an Expression. execute evaluates it to a string and runs every child TagHandler whose matches
 * accepts that string, falling back to the handler installed by setTarget when none did. The
 * context's items table is saved at the start of execute and put back in finally, so items is back
 * to its entry table whether the call returns or throws.
 */
package AlriNor;

import java.util.Enumeration;
import java.util.Hashtable;

/** This class implements an &lt;rsb:select&gt; tag. */
public class SelectTag implements Renderable, RenderSource
    {
    /**
     * Fallback run when no child matches. It stays null until setTarget is given an element
     * holding a SelectElementHandler, and while null execute simply skips it.
     */
    private SelectElementHandler handler;
    private XmlElement parent;
    private Expression valueExpr;
    private Expression attrExpr;

    //-------------------------------------------------------------------------------------------
    /**
     *  Constructs a new SelectTag object.
     *
     *  @param parent The parent XmlElement representing the &lt;rsb:select&gt; element.
     */
    public SelectTag(XmlElement parent) throws RenderException
        {
        this.parent = parent;

        int numAttributes = 0;

        for (Enumeration attrs = this.parent.attributes.elements(); attrs.hasMoreElements(); )
            {
            Attribute attr = (Attribute)attrs.nextElement();
            String attrName = attr.getName();
            String attrValue = attr.getValue();

            // Attribute names are compared case-insensitively, so VALUE and Attr are accepted; any
            // other attribute aborts construction with a RenderException.
            if (attrName.equalsIgnoreCase("value"))
                {
                valueExpr = new Expression(attrValue, this.parent);
                }
            else if (attrName.equalsIgnoreCase("attr"))
                {
                attrExpr = new Expression(attrValue, this.parent);
                }
            else
                throw new RenderException("rsb:select", "Unknown attribute " + attrName + ".", this.parent);

            numAttributes++;
            }

        // Together with the check below this enforces exactly one of value and attr.
        if (valueExpr == null && attrExpr == null)
            {
            throw new RenderException("rsb:select", "The parameter value OR attr must be specified for rsb:select.", this.parent);
            }

        if (valueExpr != null && attrExpr != null)
            {
            throw new RenderException("rsb:select", "Both value OR attr cannot be specified for rsb:select.", this.parent);
            }
        }

    //-------------------------------------------------------------------------------------------
    /**
     *  Evaluates the select value and runs the matching child handlers, or the
     *  fallback handler if none matched.
     *
     *  @param context The ParserContext to use for obtaining state information.
     */
    public void execute(ContextSession context) throws ServiceException
        {
        boolean valueFound = false;

        // The table reference is taken before pushScope so the finally block can restore the entry
        // table, undoing the push even when a handler throws.
        Hashtable scope = context.items;
        context.pushScope();
        context.setTemplate(parent.template);

        String value = null;

        if (valueExpr != null)
            {
            value = valueExpr.evaluate(context);
            }
        else
            {
            String objValueName = attrExpr.evaluate(context);

            // With attr 'row.name' the qualifier 'row' selects context.getObject("row") and 'name'
            // is read from it. With no dot, pos is -1 and substring(0) passes the whole name to
            // the current object.
            int pos = objValueName.indexOf('.');

            if (pos != -1)
                {
                String qualifier = objValueName.substring(0, pos);
                value = context.getObject(qualifier).getAttribute(objValueName.substring(pos+1));
                }
            else
                value = context.getCurrentObject().getAttribute(objValueName.substring(pos+1));
            }

        try
            {
            // A null value skips matching entirely, so only the fallback handler can run.
            if (value != null)
                {
                // Look for child elements whose TagHandler matches the value.
                for (Enumeration e = parent.getChildren().elements(); e.hasMoreElements(); )
                    {
                    XmlElement elem = (XmlElement)e.nextElement();

                    if (elem.handlerObject instanceof TagHandler)
                        {
                        TagHandler th = (TagHandler)elem.handlerObject;
                        // Matching does not stop at the first hit: each matching child runs in
                        // order, and a TagHandlerException from one is swallowed so the rest still
                        // run.
                        if (th.matches(value, context))
                            {
                            // Every matching TagHandler is run.
                            valueFound = true;

                            try
                                {
                                th.execute(context);
                                }
                            catch (TagHandlerException e2)
                                {
                                // Ignore.
                                }
                            }
                        }
                    }
                }
                
            // The fallback runs only when no child matched, which includes the null-value case. A
            // SkipException from a child or the fallback ends the whole select quietly.
            if (!valueFound && handler != null)
                {
                handler.execute(context);
                }
            }
        catch (SkipException se)
            {
            // Ignore.
            }
        finally
            {
            context.items = scope;
            }
        }

    //-------------------------------------------------------------------------------------------
    /**
     *  Uses the specified XmlElement as the fallback handler if it holds a SelectElementHandler.
     *
     *  @param elem The XmlElement to be used as the fallback.
     */
    public void setTarget(XmlElement elem)
        {
        // Elements with other handler types are left alone. A matching one is removed from the
        // parent, taking it out of the child list execute walks, and kept as the fallback.
        if (elem.handlerObject instanceof SelectElementHandler)
            {
            parent.removeChild(elem);
            handler = (SelectElementHandler)elem.handlerObject;
            }
        }
    }
