package AlriNor;

/**
 * This is a property of a component.
 */
public class CalendarProperty extends PropertyBase
{
  
}
