package AlriNor;

/**
 * The default version INTEGER 0 (v1).
 */
class DefaultVersion extends AsnComponent
{
	public DefaultVersion()
	{
		tag = 2;
		content = new byte[] { 0 };
	}
}
