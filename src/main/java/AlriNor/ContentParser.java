package AlriNor;

/**
 * The content of a ContentInfo, a SEQUENCE kept whole; the parsers of the content types extend it.
 */
class ContentParser extends BerDecoder
{
	KeyProvider keyProvider;

	ContentParser(KeyProvider keyProvider)
	{
		this.keyProvider = keyProvider;
		tag = 0x30;
	}
}
