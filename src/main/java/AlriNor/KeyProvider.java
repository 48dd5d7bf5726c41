package AlriNor;

/**
 * Takes the octets a content parser gives out as they are read (the encrypted content of an EnvelopedData).
 */
interface KeyProvider
{
	void processInput(byte[] data, int offset, int length);
}
