package AlriNor;

/** A part of an ExtendedBlock: an element of any type. */
class TypeThree extends CalendarElement
{
}
