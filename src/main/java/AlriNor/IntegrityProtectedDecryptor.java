package AlriNor;

/**
 * Symmetrically encrypted integrity protected data packet, used to encrypt
 * and decrypt data in integrity protected format.
 * 
 * Only version 1 is supported. The encrypted data starts with a random
 * prefix and ends with a 22-byte MDC entry: the bytes 0xD3, 0x14 followed
 * by a 20-byte digest.
 */
public class IntegrityProtectedDecryptor extends PgpPacket
{
  /**
   * The integrity protected data packet's version, currently it is 1.
   */
  private int version;

  /**
   * The encrypted body of this packet.
   */
  private TextBuffer2 output=new TextBuffer2();

  /**
   * The key length in bytes.
   */
  private int keyLength;

  /**
   * The cipher object.
   * When encrypting, it's the encryption cipher.
   * When decrypting, it's the decryption cipher.
   */
  private CipherEngine cipher;

  /**
   * When decrypting, the decrypted bytes that follow the random prefix.
   * When encrypting, the generated random prefix that is still to be encrypted.
   */
  private TextBuffer2 prefix=new TextBuffer2();

  /**
   * Decrypted bytes held back while decrypting, because the last 22 of
   * them may be the MDC entry.
   */
  private TextBuffer2 pending=new TextBuffer2();
  
  /**
   * Encrypted bytes read while decrypting that wait for a whole number of
   * blocks before they are passed to the cipher.
   */
  private byte[] buffer=new byte[262144];   // 256k
  /**
   * Number of valid bytes at the start of buffer. The buffer is twice the 131072-byte read in
   * decryptChunk, so bytes left over from an unaligned read plus a full new read fit.
   */
  private int bufferLength;
  
  /**
   * The digest of the Modification Detection Code (MDC).
   * 
   * encryption operation: generating the MDC.
   * decryption operation: verifying the MDC.
   */
  DigestEngine checksum;
  
  /**
   * Default constructor.
   */
  public IntegrityProtectedDecryptor()
  {
    setTag(18);
    // parseBody accepts only version 1.
    version=1;
    
    keyLength=0;
    bufferLength=0;
  }
  
  /**
   * Get the version of this packet.
   * @return The version of this packet.
   */
  public int getVersion()
  {
    ensureParsed();

    return version;
  }

  /**
   * Get the buffer that holds the encrypted body.
   * @return The bytes of the encrypted body.
   */
  public byte[] getOutput()
  {
    ensureParsed();

    return output.getBytes();
  }

  /**
   * Get the number of bytes in the buffer.
   * @return The number of bytes in the buffer.
   */
  public int getOutputLength()
  {
    ensureParsed();

    return output.length();
  }

  /**
   * Get the length of the header that comes before the data.
   * 
   * @return the header length
   */
  @Override
  public int getHeaderLength()
  {
    return 1;
  }

  /**
   * Decrypt and check the random prefix, and initialize the cipher and
   * checksum objects.
   * 
   * @param bytes
   * @param offset
   * @param length
   * 
   * @throws CryptoException
   */
  public void readPacketHeader(byte[] bytes, int offset, int length) throws CryptoException
  {
    try
    {
      SymmetricAlgorithm algo=PgpUtil.getSymmetricAlgorithm(length);
      
      PgpUtil.setCipherMode(algo, 4);
      PgpUtil.setPaddingMode(algo, 1);
      
      // Key size is given in bits, so a 128-bit key makes keyLength 16.
      keyLength=PgpUtil.getKeySize(algo) / 8;
      
      // Prepare decryption cipher with a zero IV.
      cipher=algo.createDecryptor(bytes, new byte[keyLength]);
      
      TextBuffer2 buffer=new TextBuffer2();
      
      // With a 16-byte key the prefix is 18 bytes. Byte 16 must repeat byte 14 and byte 17 must
      // repeat byte 15, which is what the two checks below test.
      int randomLength=keyLength+2; // Key-long Random Prefix Data + 2 bytes.
      
      // Two key lengths are enough to hold the random prefix
      int blockSize=keyLength * 2;
      
      // Twice the key length is read and decrypted, e.g. 32 bytes for a 16-byte key. The 14 bytes
      // past the 18-byte prefix are kept in prefix.
      byte[] keyBlock=new byte[blockSize];
      int outputLength;
      
      if (isInputStreaming())
      {
        outputLength=PgpUtil.min(blockSize, readInput(keyBlock, blockSize));
      }
      else {
        outputLength=PgpUtil.min(blockSize, getOutputLength());
        
        PgpUtil.copy(getOutput(), 0, keyBlock, 0, outputLength);
      }
      
      // With fewer bytes than the prefix, the repeated check bytes cannot be compared.
      if (outputLength < randomLength)
        throw new CryptoException(130, "No enought data.");
      
      byte[] bytes2=new byte[outputLength];          
      
      cipher.transformBlock(keyBlock, 0, bytes2.length, bytes2, 0);
      
      buffer.setBytes(bytes2);
      
      // The last 2 bytes of the random prefix repeat the 2 bytes before them,
      // if they don't match, the key is incorrect
      if (buffer.byteAt(randomLength - 3) != buffer.byteAt(randomLength - 1))
        throw new CryptoException(130, "The key is invalid.");
      
      if (buffer.byteAt(randomLength - 4) != buffer.byteAt(randomLength - 2))
        throw new CryptoException(130, "The key is invalid.");
      
      // Prepare checksum object
      checksum=PgpUtil.createDigest(2);
      // The prefix is hashed first because the MDC digest covers the prefix before the plaintext.
      PgpUtil.update(checksum, buffer.getBytes(), randomLength);
  
      // Keep the decrypted bytes that follow the random prefix
      prefix.append(buffer);
      prefix.discardFirst(randomLength);
      
      // When reading a stream, these bytes go to the pending buffer
      if (isInputStreaming())
      {
        // When streaming, decryptChunk emits and hashes these bytes ahead of the later chunks.
        pending.append(prefix);
        prefix.clear();
      }
      
    }
    catch (Exception ex)
    {
      // Every failure here is rethrown wrapped with code 130, including the key checks above.
      throw new CryptoException(ex, 130, PgpUtil.getErrorMessage(130));
    }
  }

  /**
   * Decrypt the body of this packet, and put the data into the given 
   * output buffer.
   * 
   * @param bytes
   * @param offset
   * @param length
   * 
   *  @param output
   *  
   * @throws CryptoException
   */
  public void decryptInto(byte[] bytes, int offset, int length, TextBuffer2 output) throws CryptoException
  {
    try
    {
      // Read the header of this packet
      readPacketHeader(bytes, offset, length);
      
      // Skips the bytes already decrypted in readPacketHeader: the kept bytes plus the random
      // prefix, e.g. 14 + 18 = 32.
      int start=prefix.length() + keyLength + 2;
      
      // Output the remaining data of the packet.
      output.append(prefix);
      
      output.append(cipher.transformFinalBlock(getOutput(), start, getOutputLength() - start));
          
      // Hash everything except the 20-byte digest.
      PgpUtil.updateTail(checksum, output.getBytes(), output.length() - 22);
      
      // Keep the last 22 bytes in pending buffer
      pending.setBytes(output.bytesFrom(output.length() - 22), 22);
      
      // Removes the 22-byte MDC entry so output holds only plaintext. The entry stays in pending
      // for verifyIntegrity.
      output.truncate(output.length() - 22);
    }
    catch (Exception ex)
    {
      throw new CryptoException(ex, 130, PgpUtil.getErrorMessage(130));
    }
  }
  
  /**
   * Encrypting counterpart of readPacketHeader. It builds a random prefix with the same repeated
   * check bytes and an encryptor with a zero IV.
   */
  public void prepareKeys(byte[] bytes, int offset, int length)
  {
    try 
    {
      // Prepare encryption cipher
      SymmetricAlgorithm algo=PgpUtil.getSymmetricAlgorithm(length);
      
      PgpUtil.setCipherMode(algo, 4);
      PgpUtil.setPaddingMode(algo, 1);
      
      keyLength=PgpUtil.getKeySize(algo) / 8;
      
      // Generate random prefix data
      TextBuffer2 buffer=new TextBuffer2();
      
      // keyLength + 2 random bytes, e.g. 18 for a 16-byte key.
      PgpUtil.appendRandom(buffer, keyLength + 2);
      
      // The last 2 bytes repeat the 2 bytes before them, so the key
      // can be checked when decrypting.
      buffer.setAt(buffer.length() - 1, buffer.byteAt(buffer.length() - 3));
      buffer.setAt(buffer.length() - 2, buffer.byteAt(buffer.length() - 4));
      
      // The prefix is held until encryptInto or the first encryptChunk call puts it in front of
      // the data.
      prefix.append(buffer);
      
      // Zero IV
      cipher=algo.createEncryptor(bytes, new byte[keyLength]);
      
      // Prepare checksum object
      checksum=PgpUtil.createDigest(2);
    }
    catch (ProviderException ex)
    {
      throw new CryptoException(ex, 130, PgpUtil.getErrorMessage(130));
    }  
  }
  
  /**
   * Encrypt data to integrity format, together with the random prefix
   * and the MDC entry.
   *  
   * @param bytes
   * @param offset
   * @param length
   * 
   * @param output
   * 
   * @throws CryptoException
   */
  public void encryptInto(byte[] bytes, int offset, int length, byte[] output, int outputOffset)
  {   
    try
    {
      // The plaintext is the first outputOffset bytes of output. It is hashed and encrypted after
      // the prefix.
      prepareKeys(bytes, offset, length);
              
      PgpUtil.update(checksum, prefix.getBytes(), prefix.length());
      
      PgpUtil.update(checksum, output, outputOffset);
      
      byte[] buffer=new byte[2];
      
      buffer[0]=(byte)0xD3;
      buffer[1]=(byte)0x14;
      
      // The two MDC header bytes are hashed too, so the digest covers prefix, data and 0xD3 0x14.
      PgpUtil.updateTail(checksum, buffer, 2);
      
      TextBuffer2 temp=new TextBuffer2();
      
      temp.append(prefix.getBytes(), prefix.length());
      temp.append(output, outputOffset);
      temp.append(buffer, 2);
      
      // The digest goes last, making the 22-byte MDC entry the final plaintext bytes. The whole
      // buffer is then encrypted in one final call.
      PgpUtil.appendDigest(checksum, temp);
            
      this.output.setBytes(cipher.transformFinalBlock(temp.getBytes(), 0, temp.length()));
    }
    catch (Exception ex)
    {
      throw new CryptoException(ex, 130, PgpUtil.getErrorMessage(130));
    }
  }
  
  /**
   * Check the integrity of the decrypted data against the MDC entry.
   * 
   * The exception is thrown in two situations:
   * 1. the final hash code does not match 
   * 2. any other error occurring during the operation.
   * 
   * @throws CryptoException
   */
  public void verifyIntegrity() throws CryptoException
  {
    // Fails unless pending is exactly 22 bytes, begins with 0xD3 0x14, and its last 20 bytes match
    // the digest.
    boolean fail=true;
    
    if ((pending.length() == 22) && ((pending.byteAt(0) == 0xD3) && (pending.byteAt(1) == 0x14)))
    {
      try
      {
        // Hash the 2 MDC header bytes; the last 20 bytes are the digest
        PgpUtil.updateTail(checksum, pending.getBytes(), pending.length() - 20);
      }
      catch (Exception ex)
      {
        throw new CryptoException(ex, 130, PgpUtil.getErrorMessage(130));
      }
      
      // Ignore the first 2 bytes
      pending.discardFirst(2);
         
      // The computed digest is compared with the 20 bytes left after dropping the header.
      TextBuffer2 buffer=new TextBuffer2();
      PgpUtil.appendDigest(checksum, buffer);
      
      fail=!buffer.matches(pending.getBytes(), pending.length());
    }
    
    if (fail)
      throw new CryptoException(123, "The decrypted data was modified.");
    
    // pending is cleared only when the check passes.
    pending.clear();
  }
  
  /**
   * Output the data of this packet in the output stream.
   * 
   * If there is no data to write and the output is not streamed, 
   * an exception is thrown.
   * 
   * @param packet the output channel for data.
   *
   * @exception CryptoException If there is no data.
   */
  @Override
  protected void writeBody(TextBuffer2 packet) throws CryptoException 
  {
    writeNumber(packet, version, 1);

    // An empty body is allowed only when streaming output. The data then comes through
    // encryptChunk and finishEncryption.
    if (isOutputStreaming() || (output.length() > 0))
      packet.append(output.getBytes(), output.length());
    else
      throw new CryptoException(113, PgpUtil.getErrorMessage(113));
  }

  @Override
  protected void parseBody() throws CryptoException
  {
    // The version is one byte. Any value other than 1 is rejected with code 108.
    version=readNumber(1);
    
    if (version == 1)
    {
      output.clear();
      readBody(output, -1);
    }
    else 
    {
      TextBuffer2 temp=new TextBuffer2();
      
      temp.setText("Do not support version ");
      temp.append(version);
      temp.append(" symmetrically encrypted integrity protected data packet.");
      
      throw new CryptoException(108, temp.asString());
    }
  }

  @Override
  protected void decryptChunk() throws CryptoException
  {
    // Each call starts a new chunk in data, counted by dataLength.
    processedLength=0;
    dataLength=0;
    
    byte[] buffer=new byte[131072];
    int offset=0;
    
    // endData is taken before the read, and a zero stream length also counts as the end.
    boolean endData=!hasMoreInput();
    
    int read=readInput(buffer, 131072);
    
    if (!endData)
    {
      if (getStreamLength() == 0)
      {
        endData=true;
      }
      else 
      {
        endData=false;
      }
    }
    
    if (read > 0)
    {
      PgpUtil.copy(buffer, 0, this.buffer, bufferLength, read);
    
      bufferLength+=read;
    }
    
    if (bufferLength > 0)
    {
      try
      { 
        // How many bytes to process
        int toBeProcessed=(bufferLength / keyLength) * keyLength;
        
        // The final transform runs only at the end of the data. A full 131072 aligned bytes still
        // takes this path, and the remainder is finished on a later call.
        if ((!endData) || (((toBeProcessed + dataLength) >= 131072)))
        {
          // Decrypt only the aligned bytes.
          byte[] dec=new byte[toBeProcessed];
          
          cipher.transformBlock(this.buffer, 0, toBeProcessed, dec, 0);
          
          pending.append(dec, toBeProcessed);

          // Keep the left bytes for next time, if any.
          if (toBeProcessed < bufferLength)
          {
            // Moves the unaligned tail to the front of the buffer.
            PgpUtil.copy(this.buffer, toBeProcessed, this.buffer, 0, bufferLength - toBeProcessed);
            bufferLength-=toBeProcessed;
          }
          else 
          {
            bufferLength=0;
          }    
        }
        else 
        {
          // At the end of the data, decrypt all the left bytes in buffer.
          byte[] dec=cipher.transformFinalBlock(this.buffer, 0, bufferLength);
          
          pending.append(dec);
          
          //reset the indicator
          bufferLength=0;
        }
      }
      catch (Exception ex)
      {
        throw new CryptoException(ex, 130, PgpUtil.getErrorMessage(130));
      }
    }
    
    // The last 22 bytes may be the MDC entry, so only what comes before them is released. With 100
    // pending bytes, 78 go to data and 22 stay. 22 or fewer releases nothing.
    if (pending.length() > 22)
    {
      PgpUtil.copy(pending.getBytes(), 0, data, dataLength, pending.length() - 22);
      dataLength+=pending.length() - 22;
      
      // The last 22 bytes should be kept for verifing
      try
      {
        // The same bytes are hashed as are released, before they are discarded.
        PgpUtil.update(checksum, pending.getBytes(), pending.length() - 22);
      }
      catch (ProviderException ex)
      {
        throw new CryptoException(ex, 130, PgpUtil.getErrorMessage(130));
      }
      
      // Keep the last 22 bytes in pending buffer for next process
      pending.discardFirst(pending.length() - 22);      
    }
  }

  @Override
  protected void encryptChunk() throws CryptoException
  {
    // Put the random prefix, if not yet written, in front of the data.
    TextBuffer2 buffer=new TextBuffer2();
    
    // The prefix goes only in front of the first chunk; clearing it keeps it out of later chunks.
    byte[] bytes=data;
    int length=dataLength;
    
    if (prefix.length() > 0)
    {
      buffer.append(prefix.getBytes(), prefix.length());
      prefix.clear();
      
      buffer.append(data, dataLength);
      
      bytes=buffer.getBytes();
      length=buffer.length();
    }
    
    // E.g. 18 prefix bytes + 100 data bytes = 118; with a 16-byte key, 112 are encrypted and 6
    // carried over.
    int alignedLength=(length / keyLength) * keyLength;
    
    if (alignedLength > 0)
    {
      byte[] output=new byte[alignedLength];
  
      try
      {      
        // Only the aligned part is hashed now. The carried remainder is hashed when it is
        // encrypted, so no byte is hashed twice.
        PgpUtil.update(checksum, bytes, alignedLength);

        cipher.transformBlock(bytes, 0, alignedLength, output, 0);
      }
      catch (Exception ex)
      {
        throw new CryptoException(ex, 123, PgpUtil.getErrorMessage(123));
      }
      
      // Write the encrypted bytes into data stream.
      writeOutput(output, alignedLength);
    }
    
    // dataLength now counts only the carried remainder, which is moved to the front of data.
    dataLength=length - alignedLength;
    
    // Keep the last less-block data for next time, 
    // it's also needed when the encryption is finished    
    PgpUtil.copy(bytes, alignedLength, data, 0, dataLength);
  }

  
  @Override
  protected void finishEncryption() throws CryptoException
  {
    // The remainder left by encryptChunk is hashed here, then 0xD3 0x14, then the digest is
    // appended. The final transform handles the partial block.
    TextBuffer2 buffer=new TextBuffer2();
       
    // Encrypt the left data together with the MDC entry.
    try
    {
      TextBuffer2 temp=new TextBuffer2();
      
      if (dataLength > 0)
      {
        temp.append(data, dataLength);
        PgpUtil.update(checksum, data, dataLength);
      }
      
      byte[] inBuffer=new byte[2];
      
      inBuffer[0]=(byte)0xD3;
      inBuffer[1]=(byte)0x14;
      
      PgpUtil.updateTail(checksum, inBuffer, 2);      
      temp.append(inBuffer, 2);
    
      PgpUtil.appendDigest(checksum, temp);
      buffer.setBytes(cipher.transformFinalBlock(temp.getBytes(), 0, temp.length()));
    }
    catch (Exception ex)
    {
      throw new CryptoException(ex, 123, PgpUtil.getErrorMessage(123));
    }

    // Write the encrypted bytes into data stream.
    writeOutput(buffer.getBytes(), buffer.length());
  }
  
  /**
   * Get the string representation of this packet.
   *
   * @return the string representation of this packet.
   */
  @Override
  public String toString() 
  {
    super.toString();

    text.append("\r\n\tVersion: ");
    text.append(getVersion());
    
    text.append("\r\n\tEncrypted Data: ");
    
    // A hex dump is possible only when the body is held in memory.
    if (!(isInputStreaming() || isOutputStreaming()))
      PgpUtil.appendHex(getOutput(), getOutputLength(), text);
    else 
    {
      text.append("[Dynamic Data]");
      
      if (isInputStreaming())
      {
        text.append(", len = ");
        text.append(getStreamLength());
      }
    }
    
    return this.text.asString();  
  }
}
