/*
 * Signs and verifies with DSA, where the input is either a ready hash or a file, byte array or
 * stream that is hashed first. sign and verify both call prepareInput, then load the key from key
 * data or a certificate, check the hash length against the key and call the DsaEngine. setData
 * clears every other source, while each source setter clears only dataBuffer. Settings pass
 * through handleSetting, and progress and errors go to an optional ProgressListener2.
 */
package AlriNor;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DsaSignatureProcessor
    extends ConfigurableBase {
  private DsaEngine signer;
  private KeyBlob keyData = new KeyBlob();
  private KeyBlob signerKeyData = new KeyBlob();
  private TextBuffer2 signatureBuffer = new TextBuffer2();
  private TextBuffer2 dataBuffer = new TextBuffer2();
  /**
   * Index given to BufferUtils.digestName; the same name is used to hash the input and is passed
   * to the engine when signing or verifying.
   */
  private int digestAlgorithm;
  /**
   * When true, dataBuffer and signatureBuffer hold encoded text that is decoded before use, and a
   * new signature is encoded before it is stored.
   */
  private boolean encoded;
  private KeyStoreEntry keyCertificate = null;
  private KeyStoreEntry signerCertificate = null;
  private ProgressListener2 progressListener = null;

  protected InputStream inputStream = null;
  protected TextBuffer2 inputFilePath = new TextBuffer2();
  protected ByteStore inputBytes = new ByteStore();

  private long totalBytes;
  private long bytesRead;
  private int keySize;
  private int hashMode;

  /**
   * Set by openInput: true for a stream opened here from a path or byte array, otherwise it
   * follows closeStreamAfterProcessing.
   */
  private boolean closeStreamFlag = false;
  private boolean closeStreamAfterProcessing = true;

  public byte[] getData() {
    return dataBuffer.getBytes();
  }

  /**
   * A hash given directly replaces every other source, so prepareInput later uses dataBuffer as it
   * is.
   */
  public void setData(byte[] data) {
    inputStream = null;
    inputBytes.clear();
    inputFilePath.clear();
    dataBuffer.setBytes(data);
  }

  public byte[] getSignature() {
    return signatureBuffer.getBytes();
  }

  public void setSignature(byte[] signature) {
    signatureBuffer.setBytes(signature);
  }

  public int getDigestAlgorithm() {
    return digestAlgorithm;
  }

  public void setDigestAlgorithm(int digestAlgorithm) {
    this.digestAlgorithm = digestAlgorithm;
  }

  public byte[] getInputBytes() {
    return inputBytes.getBytes();
  }

  public void setInputBytes(byte[] data) {
    dataBuffer.clear();
    inputBytes.setBytes(data);
  }

  public String getInputFilePath() {
    return inputFilePath.getText();
  }

  public void setInputFilePath(String filePath) {
    dataBuffer.clear();
    inputFilePath.setText(filePath);
  }

  public boolean isEncoded() {
    return encoded;
  }

  public void setEncoded(boolean encoding) {
    encoded = encoding;
  }

  public KeyBlob getKeyData() {
    return keyData;
  }

  public void setKeyData(KeyBlob key) {
    keyData = key;
  }

  public KeyBlob getSignerKeyData() {
    return signerKeyData;
  }

  public void setSignerKeyData(KeyBlob key) {
    signerKeyData = key;
  }

  public void setKeyCertificate(KeyStoreEntry certificate) {
    keyCertificate = certificate;
  }

  public KeyStoreEntry getKeyCertificate() {
    return keyCertificate;
  }

  public void setSignerCertificate(KeyStoreEntry certificate) {
    signerCertificate = certificate;
  }

  public KeyStoreEntry getSignerCertificate() {
    return signerCertificate;
  }

  /**
   * A get returns the value as a string, a set stores it and returns ""; ExchangeAlgorithm and
   * SignatureAlgorithm ignore sets, and unknown names go to the base class.
   */
  @Override
  protected String handleSetting(SettingReader property) throws CryptoException {
    if (property.is("ExchangeAlgorithm")) {
      if (property.isGet()) {
        return "";
      }
    }
    else if (property.is("KeySize")) {
      if (property.isGet()) {
        return "" + getEngineKeySize();
      }
      else {
        keySize = property.getInt();
      }
    }
    else if (property.is("SignatureAlgorithm")) {
      if (property.isGet()) {
        return "http://www.w3.org/2000/09/xmldsig#dsa-sha1";
      }
    }
    else if (property.is("CloseInputStreamAfterProcessing")) {
      if (property.isGet()) {
        return "" + closeStreamAfterProcessing;
      }
      else {
        closeStreamAfterProcessing = property.getBoolean();
      }
    }
    else if (property.is("KeyFormat")) {
      if (property.isGet()) {
        return "" + keyData.getFormat();
      }
      else {
        // The same format is applied to both the signing and the verifying key data.
        keyData.setFormat(property.getInt());
        signerKeyData.setFormat(property.getInt());
      }
    }
    else if (property.is("UseFIPSCompliantAPI")) {
      if (property.isGet()) {
        return super.handleSetting(property);
      }
      else {
        // The engine is rebuilt only when the flag really changes; it starts with no key, which is
        // harmless because sign and verify load the key each time.
        if (useFipsApi != property.getBoolean()) {
          super.handleSetting(property);
          DsaEngine tempSigner = new DsaEngine(BufferUtils.algorithmName("dsa"),
                                   keySize);

          // the FIPS mode changed, so the dsa engine is recreated.
          signer = tempSigner;
        }
      }
    }
    else if (property.is("HashSignatureFormat")) {
      if (property.isGet()) {
        return "" + hashMode;
      }
      else {
        hashMode = property.getInt();
      }
    }
    else {
      return super.handleSetting(property);
    }

    return "";
  }

  /**
   * Generates a fresh key of keySize bits on the engine and stores it in keyData; no signature is
   * made here.
   */
  public void computeSignature() {
    try {
      setEngineKeySize(keySize);
      signer.reset();
      DsaParams temp = signer.generateKey(true, false);
      keyData.setKey(temp);
    }
    catch (ProviderException ex) {
      throw new CryptoException(ex);
    }

  }

  public void reset() {
    resetState();
  }

  public void sign() {
    prepareInput();
    generateSignature();
  }

  public boolean verify() {
    prepareInput();
    return verifySignature();
  }

  public void setInputStream(InputStream inStream) {
    dataBuffer.clear();
    inputStream = inStream;
  }

  /**
   * The listener is kept only if it is a ProgressListener2, and keySize is set before the engine
   * is built because the engine takes it.
   */
  public DsaSignatureProcessor(Object listener, Object settings) {
    super(settings);
    if (listener instanceof ProgressListener2) {
      progressListener = (ProgressListener2) listener;
    }

    keySize = 1024;
    hashMode = 0;
    signer = new DsaEngine(BufferUtils.algorithmName(
        "dsa"), keySize);

    resetState();
  }

  /**
   * closeInput closes the stream only when closeStreamFlag is set, so a stream the caller supplied
   * may remain assigned after a reset.
   */
  protected void resetState() throws CryptoException {
    signer.reset();
    keyData.clear();
    signerKeyData.clear();
    dataBuffer.clear();
    signatureBuffer.clear();
    inputBytes.clear();
    inputFilePath.clear();
    closeInput();
    digestAlgorithm = 0;
    totalBytes = 0;
    bytesRead = 0;
    encoded = false;
  }

  /**
   * keyData wins over keyCertificate; the certificate's key is used only when keyData is empty,
   * and error 102 is raised when neither is given.
   */
  private void setSigningKey() {
    boolean certFlag = (keyCertificate != null);

    if (keyData.isEmpty() && !certFlag) {
      throw new CryptoException(102, "No Key specified.");
    }

    DsaParams newDsaKey = new DsaParams();
    if (certFlag && keyData.isEmpty()) {
      newDsaKey = extractKey(keyCertificate);
    }
    else {
      keyData.copyTo(newDsaKey);
    }

    try {
      signer.setKey(newDsaKey);
    }
    catch (ProviderException ex) {
      throw new CryptoException(ex);
    }
  }

  private void setVerifyingKey() {
    boolean certFlag = (signerCertificate != null);

    if (signerKeyData.isEmpty() && !certFlag) {
      throw new CryptoException(102, "No SignerKey specified.");
    }

    DsaParams newDsaKey = new DsaParams();
    if (certFlag && signerKeyData.isEmpty()) {
      newDsaKey = extractKey(signerCertificate);
    }
    else {
      signerKeyData.copyTo(newDsaKey);
    }

    try {
      signer.setKey(newDsaKey);
    }
    catch (ProviderException ex) {
      throw new CryptoException(ex);
    }
  }

  /**
   * Any file path, byte array or stream causes hashing into dataBuffer; otherwise dataBuffer must
   * already hold a hash, or error 113 follows. An encoded result is stored encoded so the later
   * decode step sees the same form as a hash given directly.
   */
  private void prepareInput() {

    if ( (inputFilePath.length() > 0) ||
        (inputBytes.length() > 0) || (inputStream != null)) {
      readAndHash(dataBuffer);

      if (encoded) {
        TextBuffer2 temp = new TextBuffer2();

        BufferUtils.encode(dataBuffer.getBytes(), dataBuffer.length(), temp);

        dataBuffer.setBytes(temp.getBytes(), temp.length());
      }
    }
    else if (dataBuffer.length() <= 0) {
      throw new CryptoException(113,
                                "Input data or HashValue must be specified.");
    }
  }

  /**
   * The required hash length is the length of getKey(false)'s encoding with leading zero bytes
   * removed. Example: 21 bytes with one leading zero gives 20, so a 16-byte hash fails asking for
   * 160 bits, a 20-byte hash passes and a 32-byte hash is cut to 20.
   */
  private void checkHashSize(TextBuffer2 buf, int inputSize) {
    KeyBlob keyComponent = new KeyBlob();
    try {
      keyComponent.setKey(signer.getKey(false));
    }
    catch (ProviderException ex) {
      throw new CryptoException(ex);
    }
    int hashSize = 0;
    byte[] keybits = keyComponent.getEncoded();
    int size = keybits.length;
    int j = 0;

    // The size check comes first, so an all-zero encoding stops at size 0 without reading past the
    // array.
    for (; (size > 0) && (keybits[j] == 0); j++) {
      size--;
    }

    hashSize = size;

    if (hashSize > inputSize) {
      TextBuffer2 temp = new TextBuffer2();

      temp.setText("Incorrect hash size for DSA.  Requires a ");
      temp.append(hashSize * 8);
      temp.append(" bit or larger hash.");

      throw new CryptoException(106, temp.getText());
    }

    if (hashSize < inputSize) {
      // keep only the leading hashSize bytes of the input.
      buf.slice(0, hashSize);
    }
  }

  private void setEngineKeySize(int keySize) {
    signer.setKeySize(keySize);
  }

  private int getEngineKeySize() {
    return signer.getKeySize();
  }

  private DsaParams extractKey(KeyStoreEntry certificate) {
    Object dsaKey;
    DsaParams newKey = null;

    try {
      dsaKey = CertUtil.getPublicKey(
          certificate);

      // get DSA key.
      newKey = (DsaParams) dsaKey;
      CertUtil.checkDsaKey(newKey);
    }
    catch (Exception e) {
      throw new CryptoException(121,
                                "The specified certificate is not suitable for this operation.");
    }

    return newKey;
  }

  /**
   * Without a caller's stream, a file path takes precedence over the byte array. totalBytes comes
   * from available(), which can be an estimate; -1 on failure turns off percentage progress.
   */
  private void openInput() {
    bytesRead = 0;
    totalBytes = 0;
    closeStreamFlag = false;

    if (inputStream == null) {
      closeStreamFlag = true;

      if (inputFilePath.length() > 0) {
        try {
          inputStream = new FileInputStream(inputFilePath.getText());
        }
        catch (FileNotFoundException e) {
          throw new CryptoException(305,
                                    "An I/O exception has occurred: " +
                                    CryptoException.describe(e));
        }
      }
      else {
        inputStream = new ByteArrayInputStream(inputBytes.getBytes());
      }
    }
    else {
      closeStreamFlag = closeStreamAfterProcessing;
    }

    try {
      totalBytes = inputStream.available();
    }
    catch (IOException e) {
      totalBytes = -1;
    }
  }

  private void closeInput() {
    try {
      if (closeStreamFlag && (inputStream != null)) {
        inputStream.close();
        inputStream = null;
      }
    }
    catch (IOException e) {
      throw new CryptoException(304, "Error writing data.");
    }
  }

  /**
   * Reads in chunks of 0x40000 (262144) bytes, passes each chunk to updateDigest, then makes one
   * last updateDigest call with zero bytes and true. The finally block closes the input even when
   * reading or hashing fails.
   */
  private void readAndHash(TextBuffer2 hashValue) {
    String digest = BufferUtils.digestName(digestAlgorithm);
    HashFunction hasher;
    byte[] buffer = new byte[0x40000];
    int received = 0;

    openInput();

    try {
      hasher = DigestFactory.create(digest);
      do {
        received = inputStream.read(buffer);
        if (received > 0) {
          BufferUtils.updateDigest(hasher, buffer, received, false,
                                  hashValue);
        }

        // The final read returns -1, which updateProgress ignores because it is not positive.
        updateProgress(received);
      }
      while (received > 0);
      BufferUtils.updateDigest(hasher, emptyData, 0, true, hashValue);
    }
    catch (IOException e) {
      throw new CryptoException(104,
                                "An I/O exception has occurred: " + CryptoException.describe(e));
    }
    catch (ProviderException e) {
      throw new CryptoException(106, CryptoException.describe(e));
    }
    finally {
      closeInput();
    }
  }

  /**
   * The key is loaded first, so a missing key fails before any data is decoded, and
   * signatureBuffer is cleared before the size check so a failure leaves no old signature behind.
   */
  private void generateSignature() {
    String digest = BufferUtils.digestName(digestAlgorithm);
    TextBuffer2 dataBytes = new TextBuffer2();

    setSigningKey();

    if (encoded) {
      BufferUtils.decode(dataBuffer.getText(), dataBytes);
    }
    else {
      dataBytes.setBytes(dataBuffer.getBytes(), dataBuffer.length());
    }

    signatureBuffer.clear();
    checkHashSize(dataBytes, dataBytes.length());

    try {
      if (encoded) {
        TextBuffer2 tobuffer = new TextBuffer2();

        tobuffer.setBytes(signer.sign(dataBytes.getBytes(), digest,
            hashMode));

        BufferUtils.encode(tobuffer.getBytes(), tobuffer.length(), signatureBuffer);
      }
      else {
        signatureBuffer.setBytes(signer.sign(dataBytes.getBytes(), digest,
              hashMode));
      }
    }
    catch (ProviderException ex) {
      throw new CryptoException(ex);
    }
  }

  /**
   * The key is checked before the signature, and an empty signature is error 124 rather than a
   * failed verify.
   */
  private boolean verifySignature() {
    String digest = BufferUtils.digestName(digestAlgorithm);
    TextBuffer2 dataBytes = new TextBuffer2();
    TextBuffer2 signatureBytes = new TextBuffer2();

    setVerifyingKey();

    if (signatureBuffer.length() <= 0) {
      throw new CryptoException(124, "HashSignature must be specified.");
    }

    if (encoded) {
      BufferUtils.decode(dataBuffer.getText(), dataBytes);
      BufferUtils.decode(signatureBuffer.getText(), signatureBytes);
    }
    else {
      dataBytes.setBytes(dataBuffer.getBytes(), dataBuffer.length());
      signatureBytes.setBytes(signatureBuffer.getBytes(), signatureBuffer.length());
    }

    checkHashSize(dataBytes, dataBytes.length());

    try {
      return signer.verify(dataBytes.getBytes(), digest, signatureBytes.getBytes());
    }
    catch (ProviderException ex) {
      throw new CryptoException(ex);
    }
  }

  /**
   * Example: 300 of 1200 bytes gives 25; the value is capped at 100 because available() can
   * undercount, and stays -1 when the total is unknown.
   */
  public void updateProgress(long bytes) {
    int progress = -1;

    if (bytes <= 0) {
      return;
    }
    bytesRead += bytes;

    if (totalBytes > 0) {
      progress = (int) (100 * bytesRead / totalBytes);

      if (progress > 100) {
        progress = 100;
      }
    }

    notifyProgress(bytesRead, progress);
  }

  @Override
  public void reportError(int messageId, String message) {
    if (progressListener != null) {
      progressListener.onError(messageId, message);
    }
  }

  public void notifyProgress(long readBytes, int progress) {
    if (progressListener != null) {
      progressListener.onProgress(readBytes, progress);
    }
  }

}
