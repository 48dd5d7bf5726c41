package AlriNor;

/**
 * XTEA: the TEA spec with its variant 1.
 */
public class XteaCipherSpec extends KeyedCipherFactory
{
	public XteaCipherSpec()
	{
		setOuterSize(1);
	}
}
