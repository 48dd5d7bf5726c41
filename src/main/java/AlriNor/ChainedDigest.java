package AlriNor;

class ChainedDigest extends BaseBlock {


DigestStage firstStage = new DigestStage();
BaseBlock secondStage = new BaseBlock();
/**
 * Initializes a new instance of the ChainedDigest class.
 */
public ChainedDigest()
{
	tag = 48;
	secondStage.setExplicit(false);
}

/**
 * Writes both stages to the specified sink.
 */
@Override
public void writeOutput(DerOutputBuffer ss) throws CryptoException
{
	// Both stages are collected in a temporary sink first, so they reach ss as one write.
	ByteSink3 ts = new ByteSink3();
	firstStage.writeOutput(ts);
	secondStage.writeOutput(ts);
	ts.close();
	ss.write(ts.toByteArray());
}
@Override
protected int processBlock(byte[] bytes, int index)
{
	// Parsing can be spread over several calls. While a stage is not done, the index reached so
	// far is returned.
	int i = firstStage.parse(bytes, index);
	if (!firstStage.done)
		return i;
	
	// Parse the second stage once the first one is done
	i = secondStage.parse(bytes, i);
	if (!secondStage.done)
		return i;
		
	// The second stage is reset once complete, before the remaining contents are read.
	secondStage.reset();
		
	// Then read whatever follows both stages
	i = readContents(bytes, i);
	return i;
}

} // ChainedDigest
