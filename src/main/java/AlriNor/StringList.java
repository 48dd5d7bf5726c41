package AlriNor;

/**
 * The name the Sheets component uses for IndexedList.
 */
class StringList extends IndexedList
{
}
