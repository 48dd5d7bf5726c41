package AlriNor;

/** A part of an ExtendedBlock: an element of any type. */
class TypeTwo extends CalendarElement
{
}
