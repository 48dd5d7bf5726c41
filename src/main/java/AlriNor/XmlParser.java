package AlriNor;

/**
 * The name ContactGroupUpdate uses for HttpRequest2.
 */
public class XmlParser extends HttpRequest2
{
}
