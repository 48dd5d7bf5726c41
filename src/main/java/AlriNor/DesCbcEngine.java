/*
 * Sets up encrypting CBC mode with 8-byte blocks, passing each block through DesCipher with a key
 * schedule built from the given key.
 */
package AlriNor;

class DesCbcEngine extends CbcBlockMode {

  private DesKeySchedule cipher = new DesKeySchedule();

  DesCbcEngine(byte[] tdesKey, byte[] cbcIv, int bytesIn, int bytesOut) {
    super(cbcIv, 8, 8, bytesIn, bytesOut);

    // set the encryption key.

    cipher.setKey(tdesKey);

    this.encrypting = true;

    useSecondIv = true;

    mixInput = true;
  }

  @Override
  protected void applyCipher() throws Exception {
    DesCipher.process(block, cipher);
  }
}
