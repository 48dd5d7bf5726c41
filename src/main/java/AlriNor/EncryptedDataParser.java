package AlriNor;

class EncryptedDataParser extends ContentParser
{
	EncryptedDataParser()
	{
		super(null);
	}
}
