package AlriNor;

/**
 * The digest AlgorithmIdentifier SEQUENCE of a DigestInfo, kept as its content.
 */
class DigestStage extends BaseBlock
{
	public DigestStage()
	{
		tag = 0x30;
	}
}
