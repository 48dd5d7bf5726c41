package AlriNor;

/**
 * RecipientInfos ::= SET OF RecipientInfo.
 */
class RecipientInfoSet extends Asn1SequenceBase
{
	RecipientInfoSet()
	{
		tag = 0x31;
	}

	@Override
	protected BaseCodec createItem()
	{
		return new RecipientInfo();
	}
}
