package AlriNor;

/**
 * Name ::= CHOICE { rdnSequence RDNSequence }, RDNSequence ::= SEQUENCE OF RelativeDistinguishedName (an RdnSequence
 * here, the SET of attribute values).
 */
class Name extends Asn1SequenceBase
{
	/** The one choice: the sequence itself. */
	Name rdnSequence = this;

	Name()
	{
		tag = 0x30;
	}

	@Override
	protected BaseCodec createItem()
	{
		return new RdnSequence();
	}
}
