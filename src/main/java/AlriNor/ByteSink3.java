package AlriNor;

/**
 * A DerOutputBuffer whose close makes what was written one SEQUENCE.
 */
class ByteSink3 extends DerOutputBuffer
{
	public void close()
	{
		closeSequence();
	}
}
