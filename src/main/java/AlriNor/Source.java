package AlriNor;

/**
 * Gives the data a ContentInfo carries.
 */
interface Source
{
	byte[] getData();
}
