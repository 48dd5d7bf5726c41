/*
 * Decrypts a symmetric-cipher packet whose ciphertext starts with a prefix of keySize + 2 bytes.
 * initKey decrypts that prefix under a zero IV, checks that its last two bytes repeat the two
 * before them, and then rebuilds the cipher with ciphertext bytes 2 to keySize + 2 as the IV.
 * Streamed packets then pass through processInput, which collects input in waiting and moves whole
 * blocks into workBuffer, processPartial, which writes whole blocks out, and finish, which passes
 * the rest through doFinal. initIv builds a matching prefix on the encrypting side, and result
 * holds the output handed out by readOutput.
 */
package AlriNor;

public class CipherDecryptor extends CryptoPacket {

	private CipherEngine cipher;
	private int keySize;
	private TextBuffer2 ivTemp = new TextBuffer2();

	private TextBuffer2 waiting = new TextBuffer2();
	private TextBuffer2 result = new TextBuffer2();

	public CipherDecryptor() {
		super();
		setPacketType(9);
	}
	
	@Override
	public int getFlags() {
		return 0;
	}

	/**
	 * Any failure inside, including the two checks below, is rethrown as error 130.
	 */
	public void initKey(byte[] key, int start, int len) throws CryptoException {
		
		try {
			SymmetricAlgorithm sa = PgpUtil.getAlgorithm(len);
			PgpUtil.setMode(sa, 4);
			PgpUtil.setPadding(sa, 1);
			
			keySize = PgpUtil.getKeySize(sa) / 8;
			
			cipher = sa.createDecryptor(key, new byte[keySize]);

			// With keySize 16, req is 18 and up to 32 bytes are read.
			int req = keySize + 2;
			int size = keySize * 2;
			
			byte[] tmp = new byte[size];
			int read;
			
			if (isStreaming()) {			
				read = PgpUtil.min(size, readInput(tmp, size));
			} else {
				read = PgpUtil.min(size, getDataLength());
				PgpUtil.copy(getData(), 0, tmp, 0, read);
			}
			if( read < req ) {
				throw new CryptoException(130,
						"No enought data.");
			}

			TextBuffer2 tbTemp = new TextBuffer2();
			
			byte[] tmp2 = new byte[read];
			cipher.processBlocks(tmp, 0, read, tmp2, 0);
			tbTemp.setBytes( tmp2 );			
			
			
			// With req 18 this compares decrypted byte 15 with byte 17 and byte 14 with byte 16.
			if ((tbTemp.byteAt(req - 3) != tbTemp.byteAt(req - 1))
					|| (tbTemp.byteAt(req - 4) != tbTemp.byteAt(req - 2))) {
				throw new CryptoException(130,
						"The key is invalid.");
			}

			// Create a real cipher
			cipher = sa.createDecryptor(key, ByteUtil.subArray(tmp, 2, keySize));

			// Place the temp. data into the vector
			ivTemp.assign( tmp, read);
			// Bytes past the prefix are ciphertext for the rebuilt cipher; when streaming they
			// move to waiting so processInput decrypts them first.
			ivTemp.removeFirst(req);

			if (isStreaming()) {
				// We already have data. Move the ivTemp data to the waiting 
				// buffer.
				waiting.appendBuffer(ivTemp);
				ivTemp.clear();
			}		
		} catch (Exception ex) {
			throw new CryptoException(ex, 130,
					PgpUtil.getErrorMessage(130));
		}
	
	}
	
	public void initKeyAndRead(byte[] key, int start, int len, 
			TextBuffer2 rdwr) throws CryptoException {
		try {
			initKey( key, start, len );
			// For a whole in-memory packet, everything after the keySize + 2 prefix is decrypted
			// in one doFinal call.
			rdwr.setBytes( cipher.doFinal( getData(), (keySize+2), (getDataLength() - keySize - 2)) );
		} catch (Exception ex) {
			throw new CryptoException(ex, 130,
					PgpUtil.getErrorMessage(130));
		}		
	}

	public void initIv(byte[] b, int start, int len) {
		try {
			SymmetricAlgorithm sa = PgpUtil.getAlgorithm(len);
			PgpUtil.setMode(sa, 4);
			PgpUtil.setPadding(sa, 1);
	
			keySize = PgpUtil.getKeySize(sa) / 8;
	
			TextBuffer2 tb = new TextBuffer2();
			// Copying the bytes at length-3 and length-4 into the last two makes this prefix pass
			// the check in initKey.
			PgpUtil.fillRandom(tb, keySize + 2);
			tb.setByteAt(tb.length() - 1, tb.byteAt(tb.length() - 3));
			tb.setByteAt(tb.length() - 2, tb.byteAt(tb.length() - 4));
	
			ivTemp.appendBuffer(tb);
	
			cipher = sa.createEncryptor(b, new byte[keySize]);
			result.setBytes( cipher.doFinal(ivTemp.getBytes(), 0, ivTemp.length()) );
	
			cipher = sa.createEncryptor(b, ByteUtil.subArray(result.getBytes(), 2, keySize));
		} catch (Exception ex) {
			throw new CryptoException(ex, 130,
					PgpUtil.getErrorMessage(130));
		}
	}

	public void decryptBlock(byte[] data, int start, int len, byte[] dst,
			int dstOff) {
		try {
			// Rebuilds the encryptor with data as the key through initIv, then appends to result
			// the doFinal output over the first dstOff bytes of dst.
			initIv(data, start, len);
			
			result.appendAll(cipher.doFinal(dst, 0, dstOff));			
		} catch (Exception ex) {
			throw new CryptoException(ex, 130,
					PgpUtil.getErrorMessage(130));
		}
	}

	@Override
	protected void processInput() throws CryptoException {
		workOffset = 0;
		workLength = 0;
		// Read partial packet.
		byte[] buffer = new byte[131072];
		// The packet counts as final when no more input follows, or below when its data size is
		// zero.
		boolean processPacket = (!hasMoreInput());
		int rem = 0;
		int read = readInput(buffer, 131072);

		if ( (!processPacket) && getDataSize() == 0) {
			// It's the last packet and there are no unprocessed data.
			processPacket = true;
		}

		if (read > 0) {
			waiting.append(buffer, read);
		}

		if (waiting.length() > 0) {
			try {
				int count = waiting.length();
				// Only whole cipher blocks
				count -= (count % keySize);

				TextBuffer2 tbTemp = new TextBuffer2();

				// On the final call, all of waiting, partial block included, goes through doFinal
				// if it fits under the 131072 limit; otherwise only whole blocks are processed.
				if (processPacket && (count + workLength < 131072)) {
					// The whole packet is processed so now it's turn for the
					// remaining data.
					tbTemp.setBytes( cipher.doFinal(waiting.getBytes(), 0, waiting.length()) );
					waiting.clear();

					PgpUtil.copy(tbTemp.getBytes(), 0, workBuffer, workLength, tbTemp.length());
					workLength += tbTemp.length();
				} else {
					cipher.processBlocks(waiting.getBytes(), 0, count, workBuffer, workLength);
					waiting.removeFirst(count);
					workLength += count;
				}
			} catch( Exception ex ) {
				throw new CryptoException(ex, 130,
						PgpUtil.getErrorMessage(130));
			}
		}
	}
	
	@Override
	protected void processPartial() throws CryptoException {
		if (ivTemp.length() > 0) {
			// Remove previous ivTemp data if we can process some output.
			ivTemp.clear();
		}

		int len = workLength;
		// workLength 40 with keySize 16 gives len 32; the 8 leftover bytes are moved to the front
		// of workBuffer below.
		len -= len % keySize;

		if (len > 0) {
			byte[] tmp = new byte[len];
			try {
				cipher.processBlocks(workBuffer, 0, len, tmp, 0);
			} catch( Exception ex ) {
				throw new CryptoException(ex, 123, PgpUtil.getErrorMessage(123));
			}
			
			writeOutput(tmp, len);
		}
				
		workLength -= len;
		PgpUtil.copy(workBuffer, len, workBuffer, 0, workLength);
	}

	@Override
	protected void finish() throws CryptoException {
		// Finish decryption.
		TextBuffer2 tb = new TextBuffer2();
		
		try {
			TextBuffer2 tbTemp = new TextBuffer2();
			
			// doFinal still runs when workLength is 0, so the cipher is finalized even with no
			// bytes left.
			if( workLength > 0 ) {
				tbTemp.append(workBuffer, workLength );			
			}
			tb.setBytes( cipher.doFinal(tbTemp.getBytes(), 0, tbTemp.length()));
		} catch( Exception ex ) {
			throw new CryptoException(ex, 123, PgpUtil.getErrorMessage(123));
		}
		
		writeOutput(tb.getBytes(), tb.length());
	}

	@Override
	protected void readOutput(TextBuffer2 tb) throws CryptoException {
		// Throws 113 when output is not active and no result is held.
		if( (!isOutputActive()) 
				&& (result.length() <= 0) ) {
			throw new CryptoException(
					113,
					PgpUtil.getErrorMessage(113));
		}
		
		tb.append(result.getBytes(), result.length());
	}
	
	@Override
	protected void flushResult() throws CryptoException {
		result.clear();
		// result is emptied before collectResult fills it.
		collectResult(result, -1);
	}
	
		
	@Override
	public String toString() {
		super.toString();
		
		description.append("\r\n\tEncrypted Data: ");
		
		// Streamed or output-active data is shown as a placeholder, with the data size when
		// streaming; other data is hex-dumped.
		if( isStreaming()  || isOutputActive() ) {
			description.append("[Dynamic Data]");
			if( isStreaming() ) {
				description.append(", len = ");
				description.appendNumber( getDataSize() );
			}
		} else {
			PgpUtil.dumpHex(getData(), getDataLength(), description);
		}
		
		return description.text();
	}

}
