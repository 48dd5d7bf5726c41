package AlriNor;

/**
 * A PKCS#12 pkcs8ShroudedKeyBag value (EncryptedPrivateKeyInfo SEQUENCE), kept as its content.
 */
class ShroudedKeyBag extends AsnComponent
{
	public ShroudedKeyBag()
	{
		tag = 48;
	}
}
