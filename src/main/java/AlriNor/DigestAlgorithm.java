package AlriNor;

/**
 * AlgorithmIdentifier ::= SEQUENCE { algorithm OBJECT IDENTIFIER, parameters NULL }.
 */
class DigestAlgorithm extends CmsValue
{
	ObjectId algorithm = new ObjectId();
	AlgorithmParams parameters = new AlgorithmParams();

	@Override
	public void encode(DerOutputBuffer out) throws ClientException
	{
		DerOutputBuffer buf = new DerOutputBuffer();
		algorithm.encode(buf);
		parameters.encode(buf);
		buf.closeSequence();
		out.write(buf.toByteArray());
	}
}
