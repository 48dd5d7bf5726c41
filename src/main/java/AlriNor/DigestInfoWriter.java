package AlriNor;

/**
 * DigestInfo ::= SEQUENCE { digestAlgorithm, digest OCTET STRING }, the value an RSA signature signs.
 */
class DigestInfoWriter extends CmsValue
{
	DigestAlgorithm digestAlgorithm = new DigestAlgorithm();
	BodyField digest = new BodyField();

	@Override
	public void encode(DerOutputBuffer out) throws ClientException
	{
		DerOutputBuffer buf = new DerOutputBuffer();
		digestAlgorithm.encode(buf);
		digest.encode(buf);
		buf.closeSequence();
		out.write(buf.toByteArray());
	}
}
