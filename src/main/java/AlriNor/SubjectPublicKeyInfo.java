package AlriNor;

/**
 * A SubjectPublicKeyInfo SEQUENCE (algorithm, public key), kept as its content.
 */
class SubjectPublicKeyInfo extends AsnComponent
{
	public SubjectPublicKeyInfo()
	{
		tag = 48;
	}
}
