package AlriNor;

class SignedDataParser extends ContentParser
{
	SignedDataParser(KeyProvider keyProvider)
	{
		super(keyProvider);
	}
}
