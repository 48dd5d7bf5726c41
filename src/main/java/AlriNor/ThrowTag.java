package AlriNor;

import java.util.Enumeration;

/**
 * <p>
 * The ThrowTag tag is used to throw an exception that interrupts the page tag execution.
 * </p>
 */
public class ThrowTag implements Renderable
{

    /**
     * The code expression of this instance.
     */
    private Expression codeAttribute = null;

    /**
     * The details expression of this instance.
     */
    private Expression detailsAttribute = null;

    /**
     * The message expression of this instance
     */
    private Expression messageAttribute = null;

    /**
     * XmlElement element used to initialize this class.
     */
    private XmlElement element = null;

    /**
     * Creates a new instance of the ThrowTag class based on the specified element.
     *
     * @param element
     *            an element to be used to initialize
     * @throws RenderException
     */
    public ThrowTag(final XmlElement element) throws RenderException
    {
        this.element = element;

        int nPos = 0;

        // Names match by prefix: "desc…" or "mes…" set the message and "details…" sets the
        // details. A repeated attribute overwrites the earlier one, and any other name throws.
        for (Enumeration enumAttribs = this.element.attributes.elements(); enumAttribs.hasMoreElements();)
        {

            Attribute attr = (Attribute)enumAttribs.nextElement();
            String str = attr.getName();
            String strVal = attr.getValue();

            if (str.equals("code"))
            {
                codeAttribute = new Expression(strVal, this.element);

            }
            else if (str.startsWith("desc") || str.startsWith("mes"))
            {
                messageAttribute = new Expression(strVal, this.element);

            }
            else if (str.startsWith("details"))
            {
                detailsAttribute = new Expression(strVal, this.element);

            }
            else
            {
                throw new RenderException("rsb:throw", "Unknown attribute " + str + ".", this.element);
            }

            nPos++;
        }

        // code is mandatory. Message and details default to empty expressions, so execute can
        // evaluate all three without null checks.
        if (codeAttribute == null)
        {
            throw new RenderException("rsb:throw", "Attribute code must be specified.", this.element);
        }

        if (messageAttribute == null)
        {
            messageAttribute = new Expression("", this.element);
        }

        if (detailsAttribute == null)
        {
            detailsAttribute = new Expression("", this.element);
        }

    }

    /**
     * Throws an exception with the code, message, and details specified by the throw tag.
     *
     * @param session
     *            the page tag context
     * @throws ServiceException
     */
    public void execute(final ContextSession session) throws ServiceException
    {
        // The session is cleared and this tag's location recorded before the expressions are
        // evaluated. This method never returns normally.
        session.clear();
        session.setLocation(element.location);

        final RenderException renderEx = new RenderException(codeAttribute.evaluate(session), messageAttribute.evaluate(session),
                this.element);
        renderEx.setDetails(detailsAttribute.evaluate(session));
        throw renderEx;
    }
}
