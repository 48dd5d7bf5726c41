package AlriNor;

/**
 * The session a column description belongs to.
 */
class ContactSession
{
}
