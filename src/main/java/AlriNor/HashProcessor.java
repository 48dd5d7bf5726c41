/*
 * Computes a plain or keyed hash over a stream, a file or a byte array, reporting progress to an
 * optional listener. The algorithm code picks a digest or a MAC engine in selectAlgorithm, and the
 * field mode tracks the engine across update calls: 0 is a ready digest, 4 a finished one, 1 a MAC
 * awaiting its key, 2 a keyed MAC in progress and 3 a finished MAC. hashStream opens the input,
 * feeds it in chunks through update and closes it, while initialize, also run by reset, returns
 * everything to SHA-1 with no data.
 */
package AlriNor;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class HashProcessor extends ConfigurableBase {
	

	/**
	 * An object to report events to.
	 */
	protected ProgressListener2 listener = null;

	protected InputStream inputStream = null;
	protected TextBuffer2 sourceFile = new TextBuffer2();
	protected ByteStore sourceData = new ByteStore();

	private int algorithm;
	/**
	 * The algorithm to use for the hash.
	 */
	public int getAlgorithm() {
		return algorithm;
	}
	/**
	 * Choosing the algorithm recreates the engine and resets mode, discarding any partial hash.
	 */
	public void setAlgorithm(int value) {
		algorithm = value;
		selectAlgorithm();
	} // setAlgorithm

	private TextBuffer2 result = new TextBuffer2();

	private TextBuffer2 key = new TextBuffer2();
	
	private int mode;
	private long totalLength;
	private long bytesProcessed;
	private boolean complete;
	
	protected HashFunction digest;
	
	private KeyedHashAlgorithm mac;

	public byte[] getSourceData() {
		return sourceData.getBytes();
	}
	public void setSourceData(byte[] value) {
		sourceData.setBytes(value);
	}
	public String getSourceFile() {
		return sourceFile.getString();
	}
	public void setSourceFile(String value) {
		sourceFile.setString(value);
	}

	/**
	 * The resulting hash as an array of bytes.
	 */
	public byte[] getResult() {
		boolean needToFinalize=false;
		// needToFinalize is true when the stored result's length differs from the digest size in
		// bytes, e.g. 32 for a 256-bit digest; a complete hash of exactly that length is returned
		// BufferUtils-encoded, an incomplete one of another length is returned decoded, and other
		// combinations are returned as stored.
		if (result.length() != (getDigestSize() / 8))
			needToFinalize=true;
		if ((complete)|(needToFinalize)) {
		TextBuffer2 bytes=new TextBuffer2();
		bytes.setBytes(result.getBytes(),result.length());
		if ((complete)&&(!needToFinalize)) {
		result.clear();
		BufferUtils.encode(bytes.getBytes(), bytes.length(),result);
		}
		else if ((!complete)&&(needToFinalize)) {
		result.clear();
		BufferUtils.decode(bytes.getString(),result);
		}
		}
		return result.getBytes();
	}
	
	/**
	* The key for a keyed hash algorithm.
	*/
	public void setKey(byte[] value) {
		key.setBytes(value);
	}
	public byte[] getKey() {
		return key.getBytes();
	}

	/**
	 * Set to false to calculate a partial hash.
	 */
	public void setComplete(boolean value) {
		complete = value;
	}

	/**
	 * Returns true if the hash was not partially calculated.
	 */
	public boolean isComplete() {
		return complete;
	}

	/**
	 * Returns the size of the digest in bits.
	 */
	public int getDigestSize() {
		// Modes 0 and 4 belong to a plain digest, so the size comes from it; all other modes use
		// the MAC.
		if ((mode == 0) || (mode == 4)) {
			return DigestFactory.getSize(digest);
		}
		
		return DigestFactory.getSize(mac);
	}
	
	private boolean closeInput = false;
	private boolean closeAfterProcessing = true;
	private int version;

	public HashProcessor(Object listener, Object config) {
			
		super(config);
		
		if (listener instanceof ProgressListener2) {
			this.listener = (ProgressListener2)listener;
		}
		
		initialize();
		version=1;
		
		
	} // HashProcessor

	public void hashStream() throws CryptoException {

		// Reads in 256 * 1024 = 262144-byte chunks and passes only the n bytes actually read to
		// update; the loop ends on the first read returning 0 or less, then a final update closes
		// the hash.
		byte[] buffer = new byte[256 * 1024];
		// force the length to 0
		result.clear();
		
		openInput();
		
		try {
		
		int n = 0;
		while (true) {
			n = inputStream.read(buffer);
			if (n > 0) {
				update(ByteUtil.copyRange(buffer, 0, n), false);
			} // if
			
			updateProgress(n);
			if (n <= 0)
				break;
		} // while

		update(emptyData, true);

		} // try
		catch (IOException ex) {
			throw new CryptoException(104,
				"An I/O exception has occurred: " + CryptoException.describe(ex));
		} // catch
		finally {
			closeInput();
		} // finally
	}

	/**
	 * Updates the current digest with the specified data and 
	 * returns the current hash.
	 */
	public byte[] update(byte[] bytes, boolean isFinalBlock) {

		int byteCount = bytes.length;
		// The result is cleared on every call, so a non-final update returns an empty array and
		// only the final block yields the hash.
		result.clear();

		// Prepare the digest engine.
		
		try {
			// A finished engine (mode 4 or 3) is reset and moved back to its ready mode, so a new
			// hash can start after a final block without calling reset.
			if (mode == 4) {
				digest.reset();
				mode = 0;
			}                
			else if (mode == 3) {
				mac.reset();
				mode = 1;
			}
		}
		catch (ProviderException ex) {
			throw new CryptoException(ex);
		}

		
		// A MAC gets its key only on the first update after it becomes ready, then moves to mode 2
		// so later blocks skip keying.
		if (mode == 1) {
			try {
				DigestFactory.initMac(mac, key.getBytes());
			}
			catch (ProviderException ex) {
				throw new CryptoException(ex);
			}
			
			mode = 2;
		} else if (mode == 0) {
			// Codes 17 to 20 are the SHA-3 variants, which take the version from the SHA3Version
			// setting.
			if (algorithm >= 17 && algorithm <= 20) {
				((ParameterizedDigest)digest).setVersion(version);
			}
		}

		// Update the digest.

		if (isFinalBlock) 
		{
			try {
				
				
				if (mode == 2) {
					mac.digestBlock(bytes, 0, byteCount);
					result.setBytes(DigestFactory.getHash(mac));
					mode = 3;
				}
				else {
					digest.digestBlock(bytes, 0, byteCount);
					result.setBytes(DigestFactory.getHash(digest));
					mode = 4;
				} // else
			} // try
			catch (Exception ex) {
				throw new CryptoException(0, 
					CryptoException.describe(ex));
			}
		} // if
		else 
		{
			try {
				if (mode == 2) {
					// Intermediate blocks are written to a throwaway array of the same length;
					// only the engine's internal state matters.
					mac.updateAndCopy(bytes, 0, byteCount, new byte[byteCount], 0);
				}
				else {
					digest.updateAndCopy(bytes, 0, byteCount, new byte [byteCount], 0);
				}
			} // try
			catch (Exception ex) {
				throw new CryptoException(0, 
					CryptoException.describe(ex));
			} // catch
		} // else

		
		return result.getBytes();
	} // update

	/**
	 * Restores the component to its power-up state.
	 */
	public void reset() {
		// initialize sets the algorithm back to 0, so reset also drops the selected algorithm and
		// the key.
		initialize();
	}

	/**
	 * The input stream to read the data from.
	 */
	public void setInputStream(InputStream value) {
		inputStream = value;
	}

	@Override
	protected String handleSetting(SettingReader reader) throws CryptoException {
		if (reader.nameIs("HashSize") && reader.isGet()) {
			return "" + getDigestSize();	
		}
		if (reader.nameIs("SHA3Version")) {
			// Set branches for these names fall through to return an empty string.
			if (reader.isGet())
				return "" + version;
			else version=reader.getIntValue();
		}
		else if (reader.nameIs("CloseInputStreamAfterProcessing")) {
		
		if (reader.isGet())
			return "" + closeAfterProcessing;
		else
		closeAfterProcessing = reader.getBoolValue();
		}
		else if (reader.nameIs("UseFIPSCompliantAPI")) {
			
			if (reader.isGet())
				return super.handleSetting(reader);
			else
				if (useFipsApi != reader.getBoolValue())
				{
					super.handleSetting(reader);
					selectAlgorithm();
				}
		}
		else {
			return super.handleSetting(reader);
		}
		
		return "";
	} // handleSetting
	
protected void initialize() throws CryptoException {

		algorithm = 0;

		try {
			selectAlgorithm();
			// selectAlgorithm creates only one engine, so the other may still be null or left from
			// an earlier algorithm.
			if (digest != null)
				digest.reset();
			
			if (mac != null)
				mac.reset();
			
		} 
		
		catch (ProviderException ex) {
			throw new CryptoException(101, "Initialization error");
		}

		key.clear();
		sourceData.clear();
		sourceFile.clear();
		result.clear();
		closeInput();

		totalLength = 0;
		bytesProcessed = 0;
		mode = 0;
		complete = true;
	
	}

protected void selectAlgorithm() {

		
		try {
			
			// Digest codes set mode 0 and MAC codes 10 to 16 set mode 1, which update uses to
			// decide whether to key the engine.
			switch (algorithm)  {
		      case 0: digest=DigestFactory.createDigest("sha1"); mode=0; break;
		      case 10: mac=DigestFactory.createMac("hmacmd5"); mode=1; break;
		      case 11: mac=DigestFactory.createMac("hmacsha1"); mode=1; break;
		      case 12: mac=DigestFactory.createMac("hmacsha224"); mode=1; break;
		      case 13: mac=DigestFactory.createMac("hmacsha256"); mode=1; break;
		      case 14: mac=DigestFactory.createMac("hmacsha384"); mode=1; break;
		      case 15: mac=DigestFactory.createMac("hmacsha512"); mode=1; break;
		      case 16: mac=DigestFactory.createMac("hmacripemd160"); mode=1; break;
		      
		      case 1: digest=DigestFactory.createDigest("sha224"); mode=0; break;
		      case 2: digest=DigestFactory.createDigest("sha256"); mode=0; break;
		      case 3: digest=DigestFactory.createDigest("sha384"); mode=0; break;
		      case 4: digest=DigestFactory.createDigest("sha512"); mode=0; break;
		      case 7: digest=DigestFactory.createDigest("md5"); mode=0; break;
		      case 5: digest=DigestFactory.createDigest("md2"); mode=0; break;
		      case 6: digest=DigestFactory.createDigest("md4"); mode=0; break;
		      case 9: digest=DigestFactory.createDigest("md5sha1"); mode=0; break;
		      case 8: digest=DigestFactory.createDigest("ripemd160"); mode=0; break;
		      case 17: digest=DigestFactory.createDigest("sha3_224"); mode=0; break;
		      case 18: digest=DigestFactory.createDigest("sha3_256"); mode=0; break;
		      case 19: digest=DigestFactory.createDigest("sha3_384"); mode=0; break;
		      case 20: digest=DigestFactory.createDigest("sha3_512"); mode=0; break;

				default:
					mode = 0;
					throw new CryptoException(101, "Unsupported algorithm"); 
		      
			} // switch
		} 
		
		catch (ProviderException ex) {
			throw new CryptoException(101, "Unsupported algorithm"); 
		}
	} // selectAlgorithm

	private void openInput() {
	
		bytesProcessed = 0;
		totalLength = 0;
		closeInput = false;

		// With no stream set, a file path wins over sourceData and the stream made here is closed
		// afterwards; a caller's stream is closed only if CloseInputStreamAfterProcessing is true.
		if (inputStream == null) {
			closeInput = true;
			if (sourceFile.length() > 0) {
				try {
					
					inputStream = new FileInputStream(sourceFile.getString());
				} // try
				catch (FileNotFoundException ex) {
					throw new CryptoException(305,
						"An I/O exception has occurred: " + CryptoException.describe(ex));
				} // catch
			}
			else {
				inputStream = new ByteArrayInputStream(sourceData.getBytes());
			}
			
		}
		else {
			closeInput = closeAfterProcessing;
			
		}
		try {
			// available() gives the total used for percentages; -1 on failure makes progress
			// report -1 percent.
			totalLength = inputStream.available();
		}
		catch (IOException ex) {
			totalLength = -1;
		}
	} // openInput
	
	private void closeInput() {
		try {
			if (closeInput &&
			    inputStream != null) {
				inputStream.close();
				inputStream = null;
			} // if
		} // try
		catch (IOException ex)
		{
			throw new CryptoException(304, "Error writing data.");
		}
	} // closeInput

	public void updateProgress(long bytesProcessed) {
		if (bytesProcessed <= 0)
			return;
		this.bytesProcessed += bytesProcessed;

		int percentComplete = -1;
		if (totalLength > 0)
		{
			// E.g. 262144 of 1048576 bytes gives 25; the value is capped at 100 and stays -1 when
			// the total is unknown or 0.
			percentComplete = (int) ((this.bytesProcessed * 100) / totalLength);
			if (percentComplete > 100)
				percentComplete = 100;
		}
		
		reportProgress(this.bytesProcessed, percentComplete);
	}

	@Override
	public void reportError(int code, String description) {
		if (listener != null)
			listener.onError(code, description);
	}

	public void reportProgress(long bytesProcessed, int percentComplete) {
		if (listener != null)
			listener.onProgress(bytesProcessed, percentComplete);
	}

}
