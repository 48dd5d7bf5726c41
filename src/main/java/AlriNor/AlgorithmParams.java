package AlriNor;

/**
 * Empty algorithm parameters: NULL.
 */
class AlgorithmParams extends CmsValue
{
	@Override
	public void encode(DerOutputBuffer out) throws ClientException
	{
		out.writeElement(new byte[0], 5);
	}
}
