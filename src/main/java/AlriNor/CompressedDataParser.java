package AlriNor;

class CompressedDataParser extends ContentParser
{
	CompressedDataParser(KeyProvider keyProvider)
	{
		super(keyProvider);
	}
}
