/*
 * Configures a KeyedCipherBase with a key schedule built from keyData, enables alternate mode,
 * encryption and decryption, and runs each block through BlockTransform.
 */
package AlriNor;

class SecureBlockStream extends KeyedCipherBase {
  private CipherKeySchedule cipher = new CipherKeySchedule();

  SecureBlockStream(byte[] keyData, byte[] iv, int mode, int padding) {
    super(iv, 8, 8, mode, padding);

    cipher.init(keyData);
    this.alternateMode = true;
    this.encryptEnabled = true;
    this.decryptEnabled = true;
  }

  @Override
  protected void process()
    throws Exception {
    BlockTransform.apply(block, cipher);
  }

}
