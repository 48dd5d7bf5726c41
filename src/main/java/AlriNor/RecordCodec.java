/*
 * Encodes and decodes a DER SEQUENCE (tag 48, 0x30) that holds two child values, wireFormat and
 * then textFormat.
 */
package AlriNor;

class RecordCodec extends CodecNode
{
	EmptyNode wireFormat = new EmptyNode();
	SequenceCodec3 textFormat = new SequenceCodec3();
	
	public RecordCodec()
	{
		tag = 48;
	}

	@Override
	public void encode(DerBuffer encoder)
		throws ConnectionException
	{
		DerBuffer struct = new DerBuffer();
		
		// The children are written into a scratch buffer first, so their total length is known
		// when the sequence is appended with its own tag. decode must read them in this same
		// order.
		wireFormat.encode(struct);
		textFormat.encode(struct);

		struct.setTag(this.tag);
		encoder.append(struct.getTag(), struct.getData(), struct.getOffset(), struct.getLength());
	}
	
	@Override
	public void decode(DerBuffer decoder)
		throws ConnectionException
	{
		DerBuffer struct = decoder.readChild();

		verifyTag(struct);
		wireFormat.decode(struct);
		textFormat.decode(struct);

		struct.finish();
	}
}
