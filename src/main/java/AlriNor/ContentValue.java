package AlriNor;

/** The OCTET STRING content of a typed content (for a certificate: its DER encoding). */
class ContentValue extends BerDecoder
{
	ContentValue()
	{
		tag = 4;
	}
}
