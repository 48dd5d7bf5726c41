/*
 * Encrypts a byte stream for a password-protected zip entry and writes it to another DataSink. The
 * constructor derives an AES key, an authentication key, a salt and a password verifier from the
 * password through KeyMaterial, then writes the salt and verifier. Each write runs data through a
 * counter-mode cipher in 16-byte blocks, feeds the ciphertext to the MAC and forwards it. Any
 * bytes short of a full block wait in blockBuffer. finish or finishStream must be called once at
 * the end: it flushes the partial block and appends a 10-byte authentication code, after which
 * further writes fail.
 */
package AlriNor;

import java.io.IOException;

class AesZipOutputStream implements DataSink
{
   /**
    * Data is encrypted and forwarded only in multiples of this many bytes, except for the last
    * partial block at finish.
    */
   public static final int BLOCK_SIZE = 16;

   DataSink out = null;
   byte[] aesKey = null;
   byte[] authKey = null;
   byte[] salt = null;
   byte[] passwordVerifier = null;
   AesCounterStream cipher = null;
   HmacEngine mac = null;
   /**
    * Counts the salt, the verifier and the 10-byte code; write does not add the encrypted data
    * bytes.
    */
   int bytesWritten = 0;
   boolean finished = false;
   byte[] blockBuffer = new byte[BLOCK_SIZE];
   /**
    * Number of bytes in blockBuffer still waiting to be encrypted, from 0 to BLOCK_SIZE - 1
    * between calls.
    */
   int bufferedCount = 0;

   /**
    * Must run before any write, because write and writeAuthCode use cipher and mac without null
    * checks.
    */
   private void initKeys(int keyIters, byte[] password, KeyMaterial keyMaterial) throws Exception
   {
      // Derive the keys from the password
      keyMaterial.init(password, new IterationSpec(keyIters));
      salt = keyMaterial.getSalt();
      aesKey = keyMaterial.getAesKey();
      authKey = keyMaterial.getAuthKey();
      passwordVerifier = keyMaterial.getPasswordVerifier();

      try
      {
         cipher = new AesCounterStream(aesKey);
         mac = new HmacEngine(authKey);
         mac.init();
      }
      catch (Exception e)
      {
         throw new IOException(ConnectionException.wrap(e));
      }
   }

   public AesZipOutputStream(DataSink out, int keyIters, byte[] password, KeyMaterial keyMaterial) throws IOException
   {
      this.out = out;

      try
      {
         initKeys(keyIters, password, keyMaterial);
      }
      catch (Exception e)
      {
         throw new IOException(ConnectionException.wrap(e));
      }

      // The salt and then the verifier go out ahead of any ciphertext.
      out.write(salt, 0, salt.length);
      out.write(passwordVerifier, 0, passwordVerifier.length);
      bytesWritten += salt.length + passwordVerifier.length;
   }

   public int getBytesWritten()
   {
      return bytesWritten;
   }

   public void setFlush(boolean _flush)
   {
      // Not supported
   }

   public void write(byte[] buffer, int offset, int count) throws IOException
   {
      if (finished)
      {
         throw new IOException("Zip AES output was already finished.");
      }

      try
      {
         // First tops up a partly filled block. For example, with 10 bytes buffered and count 3,
         // toRead drops from 6 to 3 and the block stays partial with 13 bytes.
         if (bufferedCount > 0)
         {
            // we're going to read this amount, either the block amount, or what's left.
            int toRead = BLOCK_SIZE - bufferedCount;

            if (count < toRead)
            {
               toRead = count;
            }

            System.arraycopy(buffer, offset, blockBuffer, bufferedCount, toRead);
            bufferedCount += toRead;

            // encrypt, update HMAC, write.
            if (bufferedCount == BLOCK_SIZE)
            {
               cipher.encryptAll(blockBuffer);
               byte[] tmpBuffer = new byte[blockBuffer.length];
               mac.update(blockBuffer, 0, blockBuffer.length, tmpBuffer, 0);

               out.write(blockBuffer, 0, BLOCK_SIZE);
               bufferedCount = 0;
            }

            offset += toRead;
            count -= toRead;
         }

         // write any whole blocks, and store any final partial block.
         if (count > 0)
         {
            // Rounds count down to whole blocks. For example, count 37 gives 32: two blocks are
            // encrypted now and 5 bytes are buffered.
            int encryptionCount = count - count % BLOCK_SIZE;

            if (encryptionCount > 0)
            {
               byte[] writeBuffer = BinaryUtils2.slice(buffer, offset, encryptionCount);
               cipher.encryptAll(writeBuffer);
               mac.update(writeBuffer, 0, writeBuffer.length, writeBuffer, 0);
               out.write(writeBuffer, 0, writeBuffer.length);
            }

            System.arraycopy(buffer, offset + encryptionCount, blockBuffer, 0, count % BLOCK_SIZE);
            bufferedCount = count % BLOCK_SIZE;
         }
      }
      catch (Exception e)
      {
         throw new IOException(ConnectionException.wrap(e));
      }
   }

   public void writeByte(int b) throws IOException
   {
      byte[] tmp = new byte[1];
      tmp[0] = (byte)b;
      write(tmp, 0, 1);
   }

   /**
    * Unlike finish, a second call does not throw; it just returns the underlying sink again.
    */
   public DataSink finishStream() throws IOException
   {
      if (!finished)
      {
         writeAuthCode();
      }

      return out;
   }

   private void writeAuthCode() throws IOException
   {
      try
      {
         // Only the first bufferedCount bytes of the last block are sent to the MAC and to the
         // output.
         if (bufferedCount > 0)
         {
            cipher.encryptAll(blockBuffer);
            mac.update(blockBuffer, 0, bufferedCount, blockBuffer, 0);
            out.write(blockBuffer, 0, bufferedCount);
         }

         mac.update(Constants.EMPTY, 0, 0);
         byte[] authCode = MacUtils.digest(mac);
         // Only the first 10 bytes of the digest are written as the authentication code.
         out.write(authCode, 0, 10);
         bytesWritten += 10;
         finished = true;
      }
      catch (Exception e)
      {
         throw new IOException(ConnectionException.wrap(e));
      }
   }

   /**
    * Throws if the authentication code was already written, so the trailer cannot be appended
    * twice.
    */
   public void finish() throws IOException
   {
      if (!finished)
      {
         writeAuthCode();
      }
      else
      {
         throw new IOException("Zip AES output was already finished.");
      }
   }

   public void flush() throws IOException
   {
      out.flush();
   }

   /**
    * Entry management belongs to the enclosing zip writer, so this sink rejects all entry calls.
    */
   public void beginEntry(String filename) throws IOException
   {
      throw new IOException("Not supported.");
   }

   public boolean hasEntry(String filename) throws IOException
   {
      throw new IOException("Not supported.");
   }

   public void closeEntry() throws IOException
   {
      throw new IOException("Not supported.");
   }

   public boolean isSeekable()
   {
      return false;
   }
}
