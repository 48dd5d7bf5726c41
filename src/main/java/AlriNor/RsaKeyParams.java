package AlriNor;

/**
 * RSAPublicKey ::= SEQUENCE { modulus INTEGER, publicExponent INTEGER }
 */
class RsaKeyParams extends BaseBlock
{
	public DerNode modulus;
	public DerNode exponent;

	public RsaKeyParams(DerNode key)
	{
		modulus = key.get(0);
		exponent = key.get(1);
		content = key.content;
	}
}
