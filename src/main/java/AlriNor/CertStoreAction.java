package AlriNor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Vector;

/**
 * Allows the <code>Certificate Store Access</code> object to perform actions on certificate stores.
 */

public class CertStoreAction
extends ConfigurableBase
{
  /**
   * Zero means idle. execute sets the action code under the config lock and its finally block puts
   * it back to zero.
   */
  private int pendingAction = 0;
  private KeyStoreEntry certificate = null;

  // store parameters
  protected String storeName = "";
  protected int storeType = 4;
  protected byte[] storeBytes = emptyData;
  protected String storePath = "";
  protected String password = "";

  /**
   * Stays null until listCertificates or listCertificateChain creates a fresh buffer. Calling
   * recordCertificate before either would hit a NullPointerException on append.
   */
  private StringBuffer output = null;

  /**
   * The number of days that a certificate is valid for.
   */
  private int validityDays = 365;

  /**
   * The signature algorithm to be used.
   */
  private String signatureAlgorithm = "";

  /**
   * Additional certificate stores.
   */
  private Vector certificateStores = new Vector();

  /**
   * The key length to be used in the key generation of new keys.
   */
  private int keyLength = 1024;

  /**
   * The listener for events.
   */
  private CertificateListener listener = null;

  /**
   * Constructor.
   * @param parent the parent instance.
   * @param lock1 the locking object.
   */

  public CertStoreAction(final Object parent, final Object lock1)
  {
    super(lock1);
    // Events go to the parent only if it implements CertificateListener. Otherwise results reach
    // the caller only through the output buffer.
    if (parent instanceof CertificateListener) {
      listener = (CertificateListener)parent;
    }
  }

  /**
   * Reports an interruption if an action is currently pending.
   */

  void throwIfInterrupted()
  {
    synchronized(config) {
      // This only reports an error while another action is running. It does not stop that action,
      // and it does nothing when idle.
      if (pendingAction != 0) {
        handleException((Exception) new CryptoException(301, "Interrupted."));
      }
    }
  }

  /**
   * Checks if a current operation is being performed.
   * @exception CryptoException if the object is currently busy.
   */

  private void throwIfBusy()
  {
    synchronized(config) {
      // The busy check runs under the caller's lock on config. Checking and then setting
      // pendingAction cannot interleave between two threads.
      if (pendingAction != 0) throw new CryptoException(143, "Busy performing other action.");
      notifyStateChanged();
    }
  }

  /**
   * Reports the error of an action to the caller.
   */

  private void handleException(final Exception e)
  {
    // Callers only ever see CryptoException. An existing one is rethrown unchanged so its code is
    // kept, and anything else is wrapped.
    throw e instanceof CryptoException ? (CryptoException)e : new CryptoException(e);
  }

  /**
   * Wakes the threads waiting for the action state to change.
   */

  private void notifyStateChanged()
  {
    // Java monitors are reentrant, so this is safe to call while the config lock is already held.
    synchronized(config) {config.notifyAll();}
  }

  /**
   * Creates a key store to manage the certificate.
   * @return the keystore manager.
   * @exception CryptoException on error.
   */

  private KeyStoreAccess createStore()
  {
    KeyStoreAccess store = null;
    // The order matters. Types 11 and 12 get the PKCS#7 store even in restricted mode. Restricted
    // mode then forces JavaKeyStoreProvider for every other type, so types 6 and up only reach
    // CertificateKeyStore when it is off. Types below 2 fail with 271 unless restricted mode is
    // on.
    if (storeType == 11 || storeType == 12) {
      store = new Pkcs7CertificateStore();
    }
    else if (ConfigurableBase.restrictedMode || storeType == 5 || storeType == 4) {
      store = new JavaKeyStoreProvider();
    } else if (storeType == 3 || storeType == 2) {
      store = new JavaKeyStoreProvider();
    } else if (storeType >= 6) {
      store = new CertificateKeyStore();
    } else {
      throw new CryptoException(271, "Store type not supported.");
    }
    store.storeData(storeType, storeBytes, storePath);
    return store;
  }


    /**
   * Executes an action on the certificate store.
   * @param action the action to be performed.
   */

  public void execute(final int action)
  {
    // check if to interrupt an action
    if (action == 0) {
      // Action 0 never starts anything. It only throws error 301 if an action is pending.
      throwIfInterrupted();
      return;
    }

    // lock
    synchronized(config) {
      // check if busy
      throwIfBusy();
      // Set inside the same lock as the busy check, so a second caller now gets error 143.
      pendingAction = action;
    }

    // store the current certificate in use.
    KeyStoreEntry tempCert = certificate;

    try {
      // Action codes other than 1 to 4 match no case and finish without error.
      switch (action) {
        case 2 /* results in a list of certificates. */:
        {
          KeyStoreAccess store = createStore();
          try {
            // Any failure while loading, whatever its type, becomes error 274 with the cause in
            // the message.
            store.load(this);
          }
          catch (Exception e)
          {
            String msg = "Cannot get certificate list: " + CryptoException.describe(e);
            throw new CryptoException(274, msg);
          }
          break;
        }
        case 3: {
          // get the certificate information
          if (certificate == null) {
            String msg = "Cannot get certificate chain: a certificate has not be selected.";
            throw new CryptoException(274, msg);
          }
          Certificate [] certChain = null;
          try {
            certChain = certificate.getCertificateChain();
          } catch (Exception e) {
            String msg = "Cannot get certificate chain: " + CryptoException.describe(e);
            throw new CryptoException(274, msg);
          }
          // Only X.509 entries are recorded and others are skipped. The serial is written in
          // lowercase hex, e.g. 255 becomes "ff". Key status and usage are reported as 0.
          for (int i = 0; i < certChain.length; i++) {
            if (certChain [i] instanceof X509Certificate) {
              X509Certificate x509 = (X509Certificate)certChain [i];
              String subject = x509.getSubjectDN().getName();
              String issuer = x509.getIssuerDN().getName();
              String sequence = x509.getSerialNumber().toString(16);
              recordCertificate(x509.getEncoded(), subject, issuer, sequence, 0, 0);
            }
          }
          break;
        }
        case 1:
        case 4:
        {
          // Actions 1 and 4 always fail. The finally block still resets the busy state.
          throw new CryptoException(702, "Functionality not available");
        }
      }
    }
    catch (Exception e) {handleException(e);}
    finally {
      // restore the original certificate in use after the operation is complete.
      synchronized(config) {
        // This runs on success and on failure alike. The object is never left busy, and the
        // selected certificate is put back to what it was before the action.
        certificate = tempCert;
        pendingAction = 0;
        notifyStateChanged();
      }
    }
  }

    /**
   * Returns the store array loaded in memory.
   * @return the bytes in memory accessed using this object.
   */

  public byte[] getStoreBytes() {return storeBytes;}

  /**
   * Returns the store path.
   * @return the certificate store path.
   */

  public String getStorePath() {return storePath;}

  /**
   * Returns the type of the certificate store.
   * @return the type of the certificate store.
   */

  public int getStoreType() {return storeType;}

  /**
   * Returns the associated certificate.
   * @return the encoded certificate.
   */

  public KeyStoreEntry getCertificate() {return certificate;}

  /**
   * Returns the additional certificate store paths.
   * @return the additional certificate store paths.
   */

  public Vector getCertificateStores()
  {
    // With a certificate selected, its stores overwrite the field. A later call after the
    // certificate is cleared returns that last list.
    if (certificate != null) {
      // get the certificate stores from the certificate.
      certificateStores = certificate.getCertificateStores();
    }
    return certificateStores;
  }

  /**
   * Sets the associated certificate.
   * @param cert the encoded certificate.
   */

  public void setCertificate(final KeyStoreEntry cert) {certificate = cert;}

  /**
   * Sets the store bytes.
   * @param bytes the certificate store bytes.
   */

  public void setStoreBytes(final byte [] bytes) {setStoreBytes(bytes, 0, bytes.length);}

  /**
   * Sets the store bytes and a portion of it.
   * @param bytes the certificate store bytes.
   * @param start the start of the store to be used.
   * @param length the length of the store to be used.
   */

  public void setStoreBytes(final byte [] bytes, final int start, final int length)
  {
    storeBytes = ByteUtil.copyOf(bytes, start, length);
  }

  /**
   * Sets the certificate store path.
   * @param path the certificate store path.
   */

  public void setStorePath(final String path) {storePath = path;}

  /**
   * Sets the type of the certificate store.
   * @param type the certificate store type.
   */

  public void setStoreType(final int type) {storeType = type;}

  /**
   * Records a certificate found during processing.
   * @param bytes the certificate information.
   * @param subjectName the subject name of the certificate.
   * @param issuerName the issuer name of the certificate.
   * @param serialNumber the serial number of the certificate.
   * @param hasKey indicates if a private key exists for this certificate.
   */

  public void recordCertificate(final byte [] bytes, final String subjectName, final String issuerName, final String serialNumber, final boolean hasKey)
  {
    // notify the listener if available.
    if (listener != null) {
      listener.certificateFound(bytes, subjectName, issuerName, serialNumber, hasKey);
    }
    // adds a record to the current output buffer.
    output.append(subjectName + '\t' + issuerName + '\t' + serialNumber + '\t' + hasKey + SystemInfo.lineSeparator());
  }

  /**
   * Records a certificate found during processing.
   * @param bytes the certificate information.
   * @param subjectName the subject name of the certificate.
   * @param issuerName the issuer name of the certificate.
   * @param serialNumber the serial number of the certificate.
   * @param keyStatus the status of the key.
   * @param usageMode the usage status flags of the key.
   */

  public void recordCertificate(final byte [] bytes, final String subjectName, final String issuerName, final String serialNumber, final int keyStatus, final int usageMode)
  {
    // notify the listener if available
    synchronized(config) {
      // This overload holds the config lock around both the listener call and the append. Values
      // are written in hex, e.g. 10 becomes "a".
      if (listener != null) {
        listener.certificateFound(bytes, subjectName, issuerName, serialNumber, keyStatus, usageMode);
      }
      // adds a record to the current output buffer.
      output.append(
          subjectName + '\t' + issuerName + '\t' + serialNumber + '\t' + Integer.toHexString(keyStatus) + '\t' + Integer.toHexString(usageMode) + SystemInfo.lineSeparator()
      );
    }
  }

  /**
   * Gets the validity of the certificate in days.
   * @return the number of days the certificate is valid for.
   */

  public int getValidityDays() {return validityDays;}

  /**
   * Sets the number of days the certificate is valid for.
   * @param days the number of days certificate is valid for.
   */

  public void setValidityDays(final int days)
  {validityDays = days;}

  /**
   * Returns the signature algorithm used.
   * @return the signature algorithm used.
   */

  public String getSignatureAlgorithm()
  {return signatureAlgorithm;}

  /**
   * Sets the signature algorithm to be used.
   * @param algorithm the signature algorithm.
   */

  public void setSignatureAlgorithm(final String algorithm)
  {signatureAlgorithm = algorithm != null ? algorithm : "";}

  /**
   * Gets the key length size.
   * @return the length of the key to be generated.
   */

  public int getKeyLength()
  {return keyLength;}

  /**
   * Sets the key length.
   * @param length the length of the key to be generated.
   */

  public void setKeyLength(final int length)
  {keyLength = length;}

  /**
   * This call is not available using Java.
   * @exception CryptoException always.
   */

   public String listCertificateStores()
  {
       throw new CryptoException(702, "ListCertificateStores is not available in Java.");
  }

  /**
   * This call is not available using Java.
   * @exception CryptoException always.
   */

  public String listMachineStores()
  {
      throw new CryptoException(702, "ListMachineStores is not available in Java.");
  }

  /**
   * Lists all certificates found in the store.
   * @return a list of certificates that can be found by this certificate store access object.
   */

  public String listCertificates()
  {
    // A new buffer is used on every call. If execute throws, the partial text is not returned.
    output = new StringBuffer();
    execute(2);
    return output.toString();
  }

  /**
   * Lists the certificates found in the certificate chain.
   * @return a list of certificates found in the certificate chain.
   */

  public String listCertificateChain()
  {
    output = new StringBuffer();
    execute(3);
    return output.toString();
  }

  /**
   * Clears an ongoing action.
   */

  public void resetAction()
  {pendingAction = 0;}

  /**
   * This call is not available using Java.
   */

  public String generateCsr(final String password, final String keyPwd)
  {
       throw new CryptoException(702, "GenerateCSR is not available in Java.");
  }

  /**
   * This call is not available using Java.
   */

  public String signCsr(final byte [] csrBytes, final long validityInDays)
  {
       throw new CryptoException(702, "SignCSR is not available in Java.");
  }

  /**
   * This call is not available using Java.
   */

  public void importSignedCsr(final byte [] csrBytes, final String password)
  {
       throw new CryptoException(702, "ImportSignedCSR is not available in Java.");
  }

  /**
   * This call is not available using Java.
   */

  public void createKey(final String keyPwd)
  {
       throw new CryptoException(702, "CreateKey is not available in Java.");
  }

  /**
   * This call is not available using Java.
   */

  public void deleteKey(final String keyPwd)
  {
       throw new CryptoException(702, "DeleteKey is not available in Java.");
  }

  /**
   * This call is not available using Java.
   */

  public String listKeys()
  {
       throw new CryptoException(702, "ListKeys is not available in Java.");
  }

  /**
   * Creates a new certificate in the current store and selects it.
   * @param subjectName the subject name of the new certificate.
   * @param keySize the key size of the new certificate.
   */

  public void createCertificate(final String subjectName, final int keySize)
  {
    // In restricted mode the store is never touched.
    if (restrictedMode) {
         throw new CryptoException(702, "CreateCertificate is not available in Java.");
    } else {
      KeyStoreAccess store = createStore();
      try
      {
        // The key size argument and the keyLength setting are both passed. getCertificateStores
        // may also replace the certificateStores field before the add.
        store.addEntry(subjectName, keySize, validityDays, null, certificate == null ? null : certificate.getHandle(), getCertificateStores(), "", keyLength, signatureAlgorithm);
      }
      finally
      {
        // The store is cleared even when addEntry throws. In that case the selected certificate
        // stays as it was.
        store.clear();
      }
      // The new entry is selected only after the add succeeded, looked up by its subject name.
      certificate = new KeyStoreEntry(storeType, storeBytes, storePath, subjectName);
    }
  }

  /**
   * This operation is not available using Java.
   */

  public void issueCertificate(final String userName, final int keySize)
  {
       throw new CryptoException(702, "IssueCertificate is not available in Java.");
  }

  /**
   * Deletes a certificate specified.
   */

  public void deleteCertificate()
  {
    // Only a null value fails here. The initial empty array passes this check.
    if (storeBytes == null) {
      throw new CryptoException(271, "A certificate store must be selected prior to this operation.");
    }
    if (certificate == null) {
      throw new CryptoException(272, "A certificate must be specified prior to this operation.");
    }
    // The selection is cleared only if delete returns normally.
    certificate.delete();
    certificate = null;
  }

  /**
   * Loads a certificate and selects it.
   * @param fileName the source from which the certificate is read.
   */

  public void importCertificate(final String fileName)
  {certificate = new KeyStoreEntry(fileName);}

  /**
   * Exports a certificate to a file.
   * @param fileName the name of the file where the certificate is to be written to.
   * @exception CryptoException if the certificate cannot be written.
   */

  public void exportCertificateToFile(final String fileName)
  {
    // write the certificate to file
    if (certificate == null) {
      throw new CryptoException(272, "A certificate must be specified prior to this operation.");
    }
    OutputStream fos = null;
    try {
      // Only IOException becomes error 304. Other exceptions from getEncoded pass through
      // unwrapped.
      byte [] output = certificate.getEncoded();
      // FileOutputStream without an append flag truncates an existing file.
      fos = new FileOutputStream(ByteUtil.resolvePath(fileName));
      fos.write(output, 0, output.length);
    } catch (IOException e) {
      String msg = "Cannot write to file: " + CryptoException.describe(e);
      throw new CryptoException(304, msg);
    } finally {
      // close the file stream
      try {if (fos != null) fos.close();} catch (Exception e) {}
    }
  }

  /**
   * Exports a certificate to a certificate store.
   * @param fileName the name of the file where the certificate is to be written to.
   * @param password the password of the store.
   * @exception CryptoException if the certificate cannot be exported.
   */

  public void exportCertificateToStore(final String fileName, final String password)
  {
    if (certificate == null) {
      throw new CryptoException(272, "A certificate must be specified prior to this operation.");
    }
    OutputStream fos = null;
    try
    {
      char keyPassword [] = null;

      // The key password prefers this object's password and falls back to the argument. The store
      // password comes only from the argument. Example: field "k" with argument "" gives key
      // password "k" and a null store password.
      if (this.password != null && this.password.length() > 0) {
        keyPassword = this.password.toCharArray();
      } else if (password != null && password.length() > 0) {
        keyPassword = password.toCharArray();
      }

      char storePassword [] = null;
      if (password != null && password.length() > 0) {
        storePassword = password.toCharArray();
      }
      KeyStore keyStore = CertUtil.createKeyStore(2, this.storeName);
      // Loading with null creates an empty key store, so the written file holds only this one
      // entry.
      keyStore.load(null, null);
      keyStore.setKeyEntry(certificate.getAlias(), certificate.getPrivateKey(), keyPassword, certificate.getCertificateChain());
      fos = new FileOutputStream(fileName, false);
      keyStore.store(fos, storePassword);
    }
    catch (Exception e)
    {
      String msg = "Cannot export certificate: " + CryptoException.describe(e);
      throw new CryptoException(288, msg);
    }
    finally {
      // Errors while closing are ignored, so a write error already thrown is not masked.
      try {if (fos != null) {fos.close();}} catch (IOException e) {}
    }
  }

  /**
   * Saves a certificate and its private key into the current store.
   * @param source the source of the certificate.
   * @param password the password of the certificate.
   * @param subjectName the subject name information of the certificate.
   */

  public void saveCertificate(final String source, final String password, final String subjectName)
  {
    // encode the certificate.
    KeyStoreEntry certificate = new KeyStoreEntry(2, source, password, subjectName);

    // The store password is this object's password if non-empty, else the argument, else "".
    // Unlike exportCertificateToStore, an empty argument is still used here.
    String storePassword = "";
    if (this.password != null && this.password.length() > 0) {
      storePassword = this.password;
    } else if (password != null) {
      storePassword = password;
    }

    String alias = certificate.getAlias();
    X509Certificate cert = certificate.getX509Certificate();
    PrivateKey key = certificate.getPrivateKey();
    Certificate [] chain = certificate.getCertificateChain();

    KeyStoreAccess store = createStore();
    store.storeKeyEntry(alias, cert, key, storePassword, chain);
  }

  /**
   * Gets or sets the value of a certificate store setting.
   * @param query the query containing the setting.
   * @return the value of the setting specified.
   */

  @Override
  protected String handleSetting(final SettingReader query)
  throws CryptoException
  {
    if (query.nameIs("CertFriendlyName")) {
      // The name can only be read. A set, or a get with no certificate selected, returns "".
      if (query.isGet() && certificate != null) {
        return certificate.getFriendlyName();
      }
    }
    else if (query.nameIs("CertValidityTime")) {
      if (query.isGet()) return getValidityDays() + "";
      setValidityDays(query.getIntValue());
    }
    else if (query.nameIs("CertKeyLength")) {
      if (query.isGet()) return getKeyLength() + "";
      setKeyLength(query.getIntValue());
    }
    else if (query.nameIs("CertSignatureAlgorithm")) {
      if (query.isGet()) return getSignatureAlgorithm();
      setSignatureAlgorithm(query.getValue());
    }
    else if (query.nameIs("KeyFormat")) {
      // keyFormat is a static field of CertUtil, so setting it affects every instance.
      if (query.isGet()) return CertUtil.keyFormat + "";
      CertUtil.keyFormat = query.getIntValue();
    }
    else if (query.nameIs("CertThumbprintSHA256") && query.isGet()) {
       return certificate == null ? "" : certificate.getThumbprintSha256();
    }
    // see if the certificate usage flags are to be used.
    else if (query.nameIs("CertUsageFlags")) {
      // The get returns "0" when nothing is selected. A set with nothing selected is ignored.
      if (query.isGet()) return certificate == null ? "0" : certificate.getUsageFlags() + "";
      if (certificate != null) {
        boolean isKeyIncluded = certificate.isKeyIncluded();

        try {
          // The include-key flag is forced on only around the change. The finally block restores
          // it even if the setter throws.
          certificate.setKeyIncluded(true);
          certificate.setUsageFlags(query.getIntValue());
        } finally {
          certificate.setKeyIncluded(isKeyIncluded);
        }
      }
    }
    // see if the certificate usage is to be used.
    else if (query.nameIs("CertUsage")) {
      if (query.isGet()) return certificate == null ? "" : certificate.getUsage();
      if (certificate != null) {
        boolean isKeyIncluded = certificate.isKeyIncluded();

        try {
          certificate.setKeyIncluded(true);
          certificate.setUsage(query.getValue());
        } finally {
          certificate.setKeyIncluded(isKeyIncluded);
        }
      }
    }
    else if (query.nameIs("SubjectAltNames")) {
      if (query.isGet()) return certificate == null ? "" : certificate.getSubjectAltNames();
      if (certificate != null) {
        boolean isKeyIncluded = certificate.isKeyIncluded();

        try {
          certificate.setKeyIncluded(true);
          certificate.setSubjectAltNames(query.getValue());
        } finally {
          certificate.setKeyIncluded(isKeyIncluded);
        }
      }
    }
    else {
      return super.handleSetting(query);
    }
    // Every handled set, and every handled get that did not return earlier, answers "".
    return "";
  }
}
