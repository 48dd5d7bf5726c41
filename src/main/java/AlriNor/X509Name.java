package AlriNor;

/**
 * Name ::= SEQUENCE OF RelativeDistinguishedName; the elements of rdnSequence are RdnSequence3.
 */
class X509Name
{
	public DerNode rdnSequence = new DerNode();

	public X509Name(DerNode name)
	{
		rdnSequence.tag = name.tag;
		rdnSequence.content = name.content;
		rdnSequence.encoded = name.encoded;
		for (int i = 0; i < name.count(); i++)
			rdnSequence.elements.add(new RdnSequence3(name.get(i)));
	}
}
