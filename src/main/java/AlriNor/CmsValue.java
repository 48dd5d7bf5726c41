package AlriNor;

/**
 * An element of a CMS message that is written (SignedData and its parts); encode gives its DER encoding.
 */
abstract class CmsValue extends BaseCodec
{
	public byte[] encode()
	{
		DerOutputBuffer out = new DerOutputBuffer();
		encode(out);
		return out.toByteArray();
	}

	@Override
	public abstract void encode(DerOutputBuffer out) throws ClientException;
}
