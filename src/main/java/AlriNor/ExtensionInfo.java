package AlriNor;

/**
 * A certificate extension: its id, its encoded value and whether it is critical.
 */
class ExtensionInfo
{
	public String oid;
	public byte[] value;
	public boolean critical;

	public ExtensionInfo(String oid, byte[] value, boolean critical)
	{
		this.oid = oid;
		this.value = value;
		this.critical = critical;
	}
}
