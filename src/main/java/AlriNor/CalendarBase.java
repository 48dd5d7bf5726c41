/*
 * An empty subclass of CalendarElement that adds no members.
 */
package AlriNor;

class CalendarBase extends CalendarElement
{

	
}
