package AlriNor;

/**
 * The signatureAlgorithm of a SequenceCodec2 (an AlgorithmIdentifier): its OID is read, the element kept whole.
 */
class BodyBlock extends BaseBlock
{
	ObjectIdentifier oid = new ObjectIdentifier();

	public BodyBlock()
	{
		tag = 0x30;
	}

	@Override
	protected void decodeValue()
	{
		oid.decodeFrom(valueBytes, 0);
	}
}
