package AlriNor;

/**
 * The name the Sheets component uses for XmlNode: a field of an Atom entry.
 */
class ElementNode extends XmlNode
{
}
