package AlriNor;

/**
 * Cloneable root of the XML value classes (NamespaceDecl).
 */
public abstract class XmlAttributeBase extends ObjectBase
{
}
