package AlriNor;

/**
 * One attribute of a PKCS#8 private key (SEQUENCE of type and values), kept as its content.
 */
class PrivateKeyAttribute extends AsnComponent
{
	public PrivateKeyAttribute()
	{
		tag = 48;
	}
}
