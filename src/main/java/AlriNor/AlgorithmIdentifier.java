package AlriNor;

/**
 * AlgorithmIdentifier ::= SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }.
 */
class AlgorithmIdentifier extends BerDecoder
{
	ObjectIdentifier oid = new ObjectIdentifier();
	BerElement parameters = null;
	boolean present = false;

	AlgorithmIdentifier()
	{
		tag = 0x30;
	}

	@Override
	public void writeTo(AsnWriter out) throws CryptoException2
	{
		AsnWriter buf = new AsnWriter();
		oid.writeTo(buf);
		if (parameters != null)
			parameters.writeTo(buf);
		buf.wrapWithTag(tag);
		out.write(buf.toByteArray());
	}

	@Override
	protected void onComplete()
	{
		int offset = oid.decodeFrom(content, 0);
		if (offset < content.length)
		{
			parameters = new BerElement();
			parameters.decodeFrom(content, offset);
		}
		present = true;
	}

	public void encode(DerBuffer buffer)
	{
		AsnWriter out = new AsnWriter();
		writeTo(out);
		byte[] der = out.toByteArray();
		buffer.append(der, 0, der.length, tag);
	}

	public void decode(DerBuffer buffer) throws ConnectionException
	{
		decodeAll(buffer.readEncoded());
	}
}
