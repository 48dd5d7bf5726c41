package AlriNor;

/**
 * A component engine with its listener, settings and algorithm: the algorithm id, key size,
 * block size and key it uses.
 */
public abstract class ErrorBase extends ConfigurableBase
{
	protected Object listener;

	private int algorithmId;

	private int keySize;

	private int blockSize;

	private byte[] key = EMPTY_BYTES;

	private String teaAlgorithm = "";

	public ErrorBase(Object listener, Object config, int algorithmId)
	{
		super(config);
		this.listener = listener;
		this.algorithmId = algorithmId;
	}

	@Override
	protected String handleSetting(SettingReader reader) throws CryptoException
	{
		return resolveProperty(reader);
	}

	protected String resolveProperty(SettingReader reader) throws CryptoException
	{
		return super.handleSetting(reader);
	}

	public int getAlgorithmId()
	{
		return algorithmId;
	}

	public void setAlgorithmId(int algorithmId)
	{
		this.algorithmId = algorithmId;
	}

	public int getKeySize()
	{
		return keySize;
	}

	public void setKeySize(int keySize)
	{
		this.keySize = keySize;
	}

	public int getBlockSize()
	{
		return blockSize;
	}

	public void setBlockSize(int blockSize)
	{
		this.blockSize = blockSize;
	}

	/**
	 * Forgets the key, which no longer fits a changed algorithm.
	 */
	public void resetKey()
	{
		key = EMPTY_BYTES;
	}

	public String getTeaAlgorithm()
	{
		return teaAlgorithm;
	}

	public void setTeaAlgorithm(String teaAlgorithm)
	{
		this.teaAlgorithm = teaAlgorithm;
	}
}
