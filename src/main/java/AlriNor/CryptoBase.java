package AlriNor;

public class CryptoBase
{
}
