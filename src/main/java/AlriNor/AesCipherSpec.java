/*
 * Describes a block cipher that accepts 128- or 192-bit keys, with 128 bits as the default. Its
 * encryptor and decryptor are built from the key, the IV and the inherited mode and padding.
 * Setting a key also fixes the parity of each 8-byte subkey.
 */
package AlriNor;

public class AesCipherSpec extends BlockCipherSpec {
   public AesCipherSpec() {
      KeySizeRange[] keySizes = new KeySizeRange[]{new KeySizeRange(128, 192, 64)};
      this.legalKeySizes = keySizes;
      this.keyBits = 128;
   }

   @Override
   public CipherTransform createEncryptor(byte[] keyBytes, byte[] iv) throws CipherException {
      return new TripleKeyEncryptor(keyBytes, iv, this.mode, this.padding);
   }

   @Override
   public CipherTransform createDecryptor(byte[] keyBytes, byte[] iv) throws CipherException {
      return new TripleDesCipher(keyBytes, iv, this.mode, this.padding);
   }

   @Override
   public void setKey(byte[] keyBytes) throws CipherException {
      // The base setKey runs first, so this.key holds the new bytes before their parity is
      // adjusted.
      super.setKey(keyBytes);
      // Adjust each 8-byte subkey; a 24-byte key has a third one.
      this.fixParity(this.key, 0);
      this.fixParity(this.key, 8);
      if (this.key.length == 24) {
         this.fixParity(this.key, 16);
      }

   }
}
