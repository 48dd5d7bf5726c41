package AlriNor;

/**
 * Takes the data a stream gives out (the decrypted content of a message).
 */
interface DataOutputSink
{
	void write(byte[] data, int offset, int length);
}
