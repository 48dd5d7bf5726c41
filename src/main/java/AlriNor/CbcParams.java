package AlriNor;

/**
 * RC2-CBC-Parameter ::= SEQUENCE { rc2ParameterVersion INTEGER OPTIONAL, iv OCTET STRING }.
 */
class CbcParams extends BerDecoder
{
	BerElement version = null;
	BerElement iv = new BerElement();

	CbcParams()
	{
		tag = 0x30;
	}

	public void decode(byte[] data)
	{
		decodeAll(data);
	}

	@Override
	protected void onComplete()
	{
		int offset = 0;
		if (content.length > 0 && content[0] == 2)
		{
			version = new BerElement();
			offset = version.decodeFrom(content, 0);
		}
		iv.decodeFrom(content, offset);
	}

	public void reset()
	{
		version = null;
		iv = new BerElement();
		content = new byte[0];
		headerDone = complete = indefinite = false;
	}
}
