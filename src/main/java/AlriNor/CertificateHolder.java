package AlriNor;

/**
 * An X.509 certificate read from its DER encoding into a SequenceCodec2.
 */
class CertificateHolder
{
	public SequenceCodec2 certificate = null;

	public void decode(byte[] data)
	{
		certificate = new SequenceCodec2();
		certificate.decodeAll(data);
	}

	public byte[] toDer()
	{
		return certificate.getContentBytes();
	}
}
