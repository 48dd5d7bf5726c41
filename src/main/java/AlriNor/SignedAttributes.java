package AlriNor;

/**
 * signedAttrs [0] IMPLICIT SET OF Attribute; left out unless set present.
 */
class SignedAttributes extends ValueSet
{
	SignedAttributes()
	{
		super(0xA0);
		present = false;
	}
}
