package AlriNor;

/**
 * Codec for an ASN.1 sequence of two elements.
 **/
class SequenceCodec extends BerDecoder
{
	/**
	 * The first element of this sequence.
	 */
	BerElement first = new BerElement();

	/**
	 * The second element of this sequence.
	 */
	BerElement second = new BerElement();

	/**
	 * Constructs a sequence ASN.1 object.
	 */
	public SequenceCodec()
	{
		// 0x30 is the universal constructed SEQUENCE tag.
		tag = 0x30;
	}


 @Override
 public void writeTo(AsnWriter dst)
 	throws CryptoException2
 {
 	//Encode both sequence elements
 	AsnWriter buf = new AsnWriter();
 	// Both elements are encoded into a separate writer first, so the content length is known when
 	// the tag header is added.
 	first.writeTo(buf);
 	second.writeTo(buf);

 	//Finish the header and write all the data
 	buf.wrapWithTag(tag);
 	dst.write(buf.toByteArray());
 }


	/**
	 * The internal method used to decode the content.
	 */
	@Override
	protected int decodeContent(byte[] src, int offset)
	{
		//Decode the first object
		offset = first.decodeFrom(src, offset);
		// An incomplete element stops decoding and returns the offset reached so far.
		if (!first.complete) return offset;

		//Decode the second object
		offset = second.decodeFrom(src, offset);
		if (!second.complete) return offset;

		//All done
		return skipEndOfContents(src, offset);
	}
}
