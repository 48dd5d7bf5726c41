package AlriNor;

/**
 * Cloneable root of the property value classes (DavProperty, CalendarProperty).
 */
public abstract class PropertyBase extends ObjectBase
{
}
