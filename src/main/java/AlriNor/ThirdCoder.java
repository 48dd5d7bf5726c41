package AlriNor;

/**
 * The OCTET STRING value of an extension (PrefixedCodec).
 */
class ThirdCoder extends BerDecoder
{
	ThirdCoder()
	{
		tag = 4;
	}
}
