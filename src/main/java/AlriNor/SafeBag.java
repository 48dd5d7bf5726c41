package AlriNor;

/**
 * SafeBag ::= SEQUENCE { bagId, [0] bagValue, bagAttributes OPTIONAL }, kept whole.
 */
class SafeBag extends ChunkCodec
{
	SafeBag()
	{
		expectedTag = 0x30;
		setCheckTagEnabled(true);
	}
}
