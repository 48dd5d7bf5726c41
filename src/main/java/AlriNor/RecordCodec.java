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
	public void encode(EncodingBuffer encoder)
		throws ConnectionException
	{
		EncodingBuffer struct = new EncodingBuffer();
		
		wireFormat.encode(struct);
		textFormat.encode(struct);

		struct.setTag(this.tag);
		encoder.append(struct.getTag(), struct.getData(), struct.getOffset(), struct.getLength());
	}
	
	@Override
	public void decode(EncodingBuffer decoder)
		throws ConnectionException
	{
		EncodingBuffer struct = decoder.readChild();

		verifyTag(struct);
		wireFormat.decode(struct);
		textFormat.decode(struct);

		struct.finish();
	}
}
