package AlriNor;

/**
 * AlgorithmIdentifier ::= SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }
 */
class AlgorithmId
{
	public DerNode oid;
	public DerNode parameters = new DerNode();

	public AlgorithmId(DerNode algorithm)
	{
		oid = algorithm.get(0);
		if (algorithm.count() > 1)
			parameters = algorithm.get(1);
	}
}
