package AlriNor;

/**
 * Extension ::= SEQUENCE { extnID OBJECT IDENTIFIER, critical BOOLEAN DEFAULT FALSE, extnValue OCTET STRING }
 */
class Extension
{
	public DerNode oid;
	public DerNode critical = new DerNode();
	public DerNode value;

	public Extension(DerNode extension)
	{
		oid = extension.get(0);
		if (extension.count() > 2)
			critical = extension.get(1);
		value = extension.get(extension.count() - 1);
	}
}
