package AlriNor;

/**
 * Dss-Parms ::= SEQUENCE { p INTEGER, q INTEGER, g INTEGER }
 */
class DsaAlgParams
{
	public DerNode p;
	public DerNode q;
	public DerNode g;

	public void decode(byte[] data)
	{
		DerNode params = new DerNode(data);
		params.parse();
		p = params.get(0);
		q = params.get(1);
		g = params.get(2);
	}
}
