/*
 * Loads certificate and key material from a byte buffer in one of several layouts (PEM blocks, a
 * bare encoded certificate, SSH2 public keys, PPK text or XML key values) and answers lookups over
 * it. storeData records the password and type and hands the bytes to parseStore. parseStore
 * appends StoreEntry records to entries, sets the single key field, and keeps raw public key text
 * in publicKeyBytes. When a private key arrives without any certificate, a self-signed certificate
 * is generated for it and flagged. The lookup methods scan entries by issuer and serial, by
 * subject text or by exact encoding, and findCertificate caches the chosen encoding in encodedCert
 * for getCertificate.
 */
package AlriNor;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Vector;

/**
 * Defines and implements access methods to a certificate/key store.
 */
public class CertificateKeyStore extends ConfigurableBase implements KeyStoreAccess
{
    /**
     * Key held by the store.
     */
    protected KeyHolder key = null;

    /**
     * Encryption provider.
     */
    protected String provider = "";

    /**
     * Password.
     */
    protected String password = "";

    /**
     * Certificates in store.
     */
    protected Vector entries = new Vector();

    /**
     * Subject.
     */
    protected String subject = "";

    /**
     * Store type.
     */
    protected int storeType = 0;

    /**
     * Encoded certificate.
     */
    protected byte[] encodedCert = EMPTY_BYTES;

    /**
     * Scratch data.
     */
    protected byte[] scratch = EMPTY_BYTES;

    /**
     * Public key data.
     */
    protected byte[] publicKeyBytes = EMPTY_BYTES;

    /**
     * Encoded data.
     */
    protected String encodedData = null;

    /**
     * Constructor.
     */
    protected CertificateKeyStore()
    {
        // Passes a new, otherwise unreferenced Object to the base constructor. The constructor is
        // protected, so instances come from subclasses or from describe in this class.
        super(new Object());
    }

    /**
     * Stores certificate/key data.
     */
    public void storeData(int storeType, byte[] data, String password)
    {
        // Must be set before parseStore runs, because parseStore reads this field rather than a
        // parameter when a PEM block has no label and it has to decide whether the key is private.
        this.password = password;
        // Kept for later readers only; parseStore receives the type as an argument and does not
        // read this field.
        this.storeType = storeType;

        // parse the certificate or key data into the store
        parseStore(storeType, data);
    }
    
    /**
     * Drops only the cached encoded text of the last parse. Entries, key, publicKeyBytes and
     * encodedCert keep their values, so lookups still see everything parsed earlier.
     */
    public void clear() {
      this.encodedData = null; 
    }

    /**
     * Parses the store data.
     */
    private void parseStore(int type, byte[] data)
    {
        // Text form of the input, used for the PEM, SSH, PPK and XML checks below; for the
        // text-encoded store types it is rebuilt after decoding.
        String str = ByteUtil.toStr(data);
        // these store types carry encoded text that is decoded first
        if (type == 6 || type == 8 || 
            type == 13 || type == 14 || type == 16)
        {
            // The undecoded text is kept in encodedData, then both data and str are replaced, so
            // every later branch works on decoded bytes; the types 9, 10, 15 and 17 skip this step
            // and are read as given.
            encodedData = str;
            data = CertUtil.decodeText(encodedData);
            str = ByteUtil.toStr(data);
        }

        // Empty text, from empty input or from input that decodes to nothing, ends parsing quietly
        // with no entry, no key and no exception.
        if (ByteUtil.isEmpty(str))
        {
            return;
        }

        // Entry count before this parse. entries may already hold data from an earlier storeData
        // or setCertificate call, so the final check compares against this count to see whether
        // this call added a certificate.
        int numEntries = entries.size();

        // evaluate the PEM patterns.
        RegexMatcher matcher = CertUtil.PEM_PATTERN.matcher(str);
        // Each PEM block is handled in turn: the body runs for the first match and matcher.find()
        // moves to the next. A file with one certificate and one key yields one entry plus the
        // key, and a later key block replaces an earlier one.
        if (matcher.hasMatch())
        {
            do
            {
                // Group 0 is the whole block including its armour lines; it is kept only when the
                // block is a public key.
                String rawData = matcher.group(0);

                String label = matcher.group(3);
                String keyType = matcher.group(5);
                String keyKind = matcher.group(7);
                String headers = matcher.group(8);
                String keyData = matcher.group(9);

                // An unlabelled block is rejected for types 6 to 9, has its key type prefixed with
                // "SSH2 " for types 10 and 13, and keeps the matched key type for any other store
                // type.
                if (label == null || label.length() == 0)
                {
                    switch (type)
                    {
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            throw new CryptoException(271,
                                "Cannot open certificate store: public key encoding method is unknown.");

                        // SSH2 data: prefix the key type so the key can be identified.
                        case 10:
                        case 13:
                            // For example a matched kind of "PUBLIC" gives the key type "SSH2
                            // PUBLIC", which parsePemKey sends to its plain SSH2 public branch.
                            keyType = "SSH2 " + keyKind;
                            break;
                    }

                    // tell the client routines what kinda key we got.
                    if (password != null && password.length() > 0)
                    {
                        keyKind = "PRIVATE";
                    }
                    else
                    {
                        keyKind = "PUBLIC";
                    }
                }

                // Only a CERTIFICATE label, compared without case, becomes a store entry; every
                // other label, and an unlabelled block, goes down the key path.
                if (label != null && label.equalsIgnoreCase("CERTIFICATE"))
                {
                    StoreEntry entry = new StoreEntry();
                    // The body is decoded from text, parsed into a CertificateHolder, and its
                    // formatted subject is cached on the entry because getEntries compares
                    // entry.subject directly.
                    entry.cert = wrapCertificate(CertUtil.decode(ByteUtil.toBytes(keyData)));
                    entry.subject = getSubject(entry.cert);
                    entries.add(entry);
                }
                
                else
                {
                    // Public key text is stored whole, armour included, so findCertificate can
                    // later report and hash it; private key text is not kept.
                    if (ByteUtil.equalsText(keyKind, "PUBLIC"))
                    {
                        publicKeyBytes = ByteUtil.toBytes(rawData);
                    }
                    // parsePemKey throws for formats it does not recognise, which aborts the whole
                    // parse, including blocks that would have followed.
                    this.key = parseKeyText(keyData, password, headers, keyKind, keyType, provider);
                }
            }
            while (matcher.find());
        }

       
        else if (type == 8 || type == 9)
        {
            
            // Without PEM armour, types 8 and 9 treat the buffer as a single encoded certificate;
            // for type 8 the bytes were already text-decoded above.
            try
            {
                StoreEntry entry = new StoreEntry();
                entry.cert = wrapCertificate(CertUtil.decode(data));
                entry.subject = getSubject(entry.cert);
                entries.add(entry);  
            }
            catch (CryptoException ce)
            {
                
                // Any CryptoException from decoding is rethrown with code 271 and a fixed message,
                // keeping the original as the cause.
                throw new CryptoException(ce, 271, 
                                          "Invalid certificate.");
            }               
        }
        
        
        else if (type == 10 || type == 13)
        {
            // A one-line SSH public key is tried first; on a match group 2 becomes the key body,
            // otherwise the whole buffer is passed on as key data.
            matcher = CertUtil.SSH_PATTERN.matcher(str);
            if (matcher.hasMatch())
            {
                data = ByteUtil.toBytes(matcher.group(2));
            }

            // Setting publicKeyBytes makes findCertificate describe this public key instead of any
            // certificate entry.
            publicKeyBytes = data;

            // No password and no header text are passed, so parsePemKey finds no DEK-Info and goes
            // straight to the SSH2 public branch.
            this.key = parsePemKey(data, "", "", "PUBLIC", "SSH2 PUBLIC", provider);
            
        }

        
        else if (type == 14 || type == 15)
        {
            // PPK text must match PPK_PATTERN; these types have no fallback and fail with code 271
            // otherwise.
            matcher = CertUtil.PPK_PATTERN.matcher(str);
            if (matcher.hasMatch())
            {
                this.key = buildSshKey(matcher, password, provider);
            }
            else
            {
                throw new CryptoException(271,
                    "Cannot open certificate store: PPK encoding method is unknown.");
            }
        }

        
        else if (type == 16 || type == 17)
        {
            // Cheap containment test before building a document: text naming none of the three
            // element names is rejected at once.
            if (str.indexOf("DSAKeyValue") < 0 &&
                str.indexOf("RSAKeyValue") < 0 &&
                str.indexOf("X509Data") < 0)
            {
                throw new CryptoException(271,
                    "Cannot open certificate store: XML encoding method is unknown.");
            }

            // The document's current element is the starting point of the recursive search in
            // collectXmlKeys.
            XmlDocument2 xml = new XmlDocument2(null, new Object());
            xml.setExpandEntities(true);
            xml.push(str);

            // Certificates go straight into entries, while key objects are gathered separately so
            // that only the first can be kept.
            Vector privateKeys = new Vector();
            collectXmlKeys(xml.currentElement, provider, entries, privateKeys);

            // The entries count here covers the whole store, so data from an earlier call can let
            // an XML buffer with nothing usable pass this check.
            if (entries.size() <= 0 && privateKeys.size() <= 0)
            {
                throw new CryptoException(271,
                    "Cannot open certificate store: XML encoding method is unknown.");
            }

            if (privateKeys.size() > 0)
            {
                // Only the first key in document order is used; any further key values are
                // dropped.
                this.key = (KeyHolder)privateKeys.get(0);
            }
        }

 
        else
        {
            // Reached by text that is not PEM and belongs to no typed branch, for example type 6
            // input without armour or any unlisted type number.
            throw new CryptoException(271,
                "Cannot open certificate store: could not read store data.");
        }

        // A certificate is generated only when this call added no entry, the key field is set and
        // that key has a private part; a public-only key gets no certificate.
        if (entries.size() == numEntries && key != null)
        {
            if (key.getPrivateKey() != null)
            {
                StoreEntry entry = new StoreEntry();
                entry.cert = createSelfSigned(key);
                // Encoding and validation run before entries.add, so an exception from either
                // leaves entries unchanged.
                ByteUtil.validate(getEncoded(entry.cert));
                entry.subject = getSubject(entry.cert);
                // The flag travels into CertificateInfo through findCertificate, letting callers
                // tell a generated certificate from one that came with the data.
                entry.generated = true;
                entries.add(entry);
            }
        }
    }

    /**
     * Creates a self-signed certificate for the key.
     *
     * @param privateKey Private key included in the store.
     */
    private static CertificateHolder createSelfSigned(KeyHolder privateKey)
    {
        CertificateHolder outcert = new CertificateHolder();

        Object keyInfo = null;
        // A getKeyLength value of 2 selects the DSA casts and every other value the RSA casts; a
        // key whose parts are not of the selected interface throws ClassCastException here.
        if (privateKey.getKeyLength() == 2)
        {
            keyInfo = CertUtil.dsaKeyPair((DSAPrivateKey)privateKey.getPrivateKey(),
                                          (DSAPublicKey)privateKey.getPublicKey());
        }
        else
        {
            keyInfo = CertUtil.rsaKeyPair((RSAPrivateKey)privateKey.getPrivateKey(),
                                          (RSAPublicKey)privateKey.getPublicKey());
        }
        try
        {
            // The subject is "CN=pem_key_" followed by ByteUtil.uniqueId(), so each generated
            // certificate gets its own subject; the numbers 1 and 365 and the digest name SHA1 go
            // to selfSign unchanged.
            outcert.certificate = CertUtil.selfSign(keyInfo, "CN=pem_key_" + ByteUtil.uniqueId(), 1, 365, null, null, "SHA1");
        }
        catch (ProviderException pe)
        {
            // ProviderException is rewrapped so callers of parseStore see CryptoException only.
            throw new CryptoException(pe);
        }

        return outcert;
    }

    /**
     * Wraps a certificate to return a CertificateHolder object.
     */
    private static CertificateHolder wrapCertificate(byte[] cert)
    {
        CertificateHolder outcert = new CertificateHolder();
        // Decoding happens here and any error surfaces from this call; the type 8 and 9 branch of
        // parseStore catches CryptoException from it.
        outcert.decode(cert);
        return outcert;
    }

    /**
     * Collects the certificates and keys found in the xml data.
     */
    private static void collectXmlKeys(XmlElement xml, String provider, Vector entries, Vector keys)
    {
        // Depth-first walk: a recognised element is consumed whole and its children are not
        // searched, while any other element, including the root, recurses into every child, so key
        // values are found at any depth.
        if (xml == null)
        {
            return;
        }

        if (xml.hasName("X509Data"))
        {
            // An X509Data element without this child adds nothing; otherwise the child's Base64
            // text is decoded to the certificate bytes.
            XmlElement certNode = xml.getChild("X509Certificate");
            if (certNode != null)
            {
                StoreEntry entry = new StoreEntry();
                entry.cert = wrapCertificate(ByteUtil.decodeBase64(certNode.getText()));
                entry.subject = getSubject(entry.cert);
                entries.add(entry);
            }
        }

        else if (xml.hasName("RSAKeyValue"))
        {
            RsaParams params = new RsaParams();
            // Children are matched by name; unknown names are skipped and absent ones leave the
            // RsaParams field unset, so a public-only value fills just Modulus and Exponent.
            for (int i = 0; i < xml.getChildCount(); i++)
            {
                XmlElement element = xml.childAt(i);
                if (element.hasName("Modulus"))
                {
                    params.modulus = ByteUtil.decodeBase64(element.getText());
                }
                else if (element.hasName("Exponent"))
                {
                    params.exponent = ByteUtil.decodeBase64(element.getText());
                }
                else if (element.hasName("D"))
                {
                    params.privateExponent = ByteUtil.decodeBase64(element.getText());
                }
                else if (element.hasName("P"))
                {
                    params.p = ByteUtil.decodeBase64(element.getText());
                }
                else if (element.hasName("Q"))
                {
                    params.q = ByteUtil.decodeBase64(element.getText());
                }
                else if (element.hasName("InverseQ"))
                {
                    params.inverseQ = ByteUtil.decodeBase64(element.getText());
                }
            }

            // The RSA values are wrapped whichever of the six parts were present.
            keys.add(new RsaPublicKeyParams(params, provider));
        }

        else if (xml.hasName("DSAKeyValue"))
        {
            DsaParams params = new DsaParams();
            // Same scheme as the RSA branch; X is the only part beyond P, Q, G and Y, and it stays
            // unset when absent.
            for (int i = 0; i < xml.getChildCount(); i++)
            {
                XmlElement element = xml.childAt(i);
                if (element.hasName("P"))
                {
                    params.p = ByteUtil.decodeBase64(element.getText());
                }
                else if (element.hasName("Q"))
                {
                    params.q = ByteUtil.decodeBase64(element.getText());
                }
                else if (element.hasName("G"))
                {
                    params.g = ByteUtil.decodeBase64(element.getText());
                }
                else if (element.hasName("Y"))
                {
                    params.y = ByteUtil.decodeBase64(element.getText());
                }
                else if (element.hasName("X"))
                {
                    params.x = ByteUtil.decodeBase64(element.getText());
                }
            }

            keys.add(new RsaPrivateKeyParams(params, provider));
        }

        else
        {
            // Elements with any other name only pass the search on to their children.
            for (int i = 0; i < xml.getChildCount(); i++)
            {
                collectXmlKeys(xml.childAt(i), provider, entries, keys);
            }
        }
    }

    /**
     * Builds an SSH key from a PPK match: group 8 holds the private blob, decrypted with the
     * password and the dekInfo text from group 3, and group 6 the public blob. The public blob's
     * first string names the algorithm, "ssh-rsa" or "ssh-dss" compared without case, and both
     * readers go to the key class with the public reader already past that name. Any other
     * algorithm, or a public blob too short to hold the name, throws code 271.
     */
    private static KeyHolder buildSshKey(RegexMatcher matcher, String password, String provider)
    {
        String dekInfo = matcher.group(3);
        String publicKey = matcher.group(6);
        String privateKey = matcher.group(8);

        // Decryption runs before the algorithm is known, so a wrong password or damaged private
        // blob fails here even for an algorithm that would be rejected later.
        SshReader reader = new SshReader(CertUtil.decryptPpk(CertUtil.decode(ByteUtil.toBytes(privateKey)), password, dekInfo));
        SshReader pubReader = new SshReader(CertUtil.decode(ByteUtil.toBytes(publicKey)));

        String keyType = "";
        try
        {
            keyType = pubReader.readString();
        }
        catch (CryptoException c)
        {
            throw new CryptoException(c, 271,
                "Cannot open certificate store: unknown key structure. Please verify that the PEM data is correctly encoded.");
        }

        if (keyType.equalsIgnoreCase("ssh-rsa"))
        {
            return new SshRsaKey(pubReader, reader, provider);
        }
        else if (keyType.equalsIgnoreCase("ssh-dss"))
        {
            return new SshDsaKey(pubReader, reader, provider);
        }

        throw new CryptoException(271,
            "Cannot open certificate store: unrecognized SSH public key algorithm.");
    }

    /**
     * Generic private key parser.
     *
     * @param keyText data to parse.
     * @param password Password.
     * @param cryptoInfo Encryption information.
     * @param keyKind "PRIVATE" for private key data.
     * @param keyType Key type.
     */
    private static KeyHolder parseKeyText(String keyText, String password,
                                          String cryptoInfo, String keyKind,
                                          String keyType, String provider)
    {
        // Converts the body text to bytes and defers to parsePemKey, which performs the text
        // decoding itself.
        return parsePemKey(ByteUtil.toBytes(keyText), password, cryptoInfo, keyKind, keyType, provider);
    }

    /**
     * PEM private key parser.
     *
     * @param keyData data to parse.
     * @param password Password.
     * @param cryptoInfo Encryption information.
     * @param keyKind "PRIVATE" for private key data.
     * @param keyType Key type.
     */
    private static KeyHolder parsePemKey(byte[] keyData, String password,
                                         String cryptoInfo, String keyKind,
                                         String keyType, String provider)
    {
        // Cipher name and IV from a DEK-Info header; both stay null without one, and that null
        // pair is what sends "PRIVATE" and "ENCRYPTED PRIVATE" to the PKCS8 path below.
        String crypto = null;
        byte[] initVector = null;

        // Compared without case; a null kind counts as public.
        boolean isPrivate = keyKind != null && keyKind.equalsIgnoreCase("PRIVATE");

        KeyHolder privateKey = null;

        // retrieve the encryption type and initialization vector.
        if (cryptoInfo != null && cryptoInfo.length() > 0)
        {
            // Header lines are scanned match by match; only a DEK-Info tag is used, and a later
            // DEK-Info replaces an earlier one.
            RegexMatcher dekMatcher = CertUtil.DEK_PATTERN.matcher(cryptoInfo);
            if (dekMatcher.hasMatch())
            {
                do
                {
                    String dekTag = dekMatcher.group(1);
                    String dekData = dekMatcher.group(2);
                    if (dekData != null && dekData.length() > 0)
                    {
                        dekData = dekData.trim();
                        if (dekTag.equalsIgnoreCase("DEK-Info"))
                        {
                            // DEK-Info is read as the cipher name, a comma, then the IV in hex;
                            // HexFormat.parseHex throws IllegalArgumentException for an odd number
                            // of digits or a non-hex character.
                            String[] crinf = ByteUtil.split(dekData, ",", true);
                            crypto = crinf[0];
                            initVector = java.util.HexFormat.of().parseHex(crinf[1]);
                            // The IV handed to decrypt is sized to 8 bytes by adjustLength
                            // whatever length the header gave.
                            initVector = ByteUtil.adjustLength(8, initVector);
                        }
                    }
                }
                while(dekMatcher.find());
            }
        }

        // decode the key data.
        byte[] decKeyData = CertUtil.decode(keyData);

        // encrypted SSH2 key
        if (keyType.equalsIgnoreCase("SSH2 ENCRYPTED PRIVATE"))
        {
            // The decoded blob is read as an SSH wire structure: an int that must equal the fixed
            // header value, a second int, the key type string, the cipher string and the encrypted
            // body.
            SshReader strb = new SshReader(decKeyData);
            if (strb.readInt() != 1064303083)
            {
                throw new CryptoException(271,
                    "Cannot open certificate store: invalid header in \"" + keyType + "\" data.");
            }

            // Read only to step past it; its value is not used.
            strb.readInt();
            String keyT = strb.readString();
            String cipherT = strb.readString();
            byte[] data = strb.readBytes();
            // The body is decrypted with the cipher named inside the blob, no IV and true as the
            // last argument, unlike the PEM private path, which passes false.
            decKeyData = CertUtil.decrypt(data, password, cipherT, null, true);

            // Key types are matched by prefix after lowercasing; a type matching neither prefix
            // leaves privateKey null and ends in the unknown-format error.
            keyT = keyT.toLowerCase();

            if (keyT.startsWith("if-modn{sign{rsa"))
            {
                privateKey = new EncryptedRsaKey(decKeyData, provider);
            }
            else if (keyT.startsWith("dl-modp{sign{dsa"))
            {
                privateKey = new BigIntegerKeyParams(new SshReader(decKeyData), provider);
            }
        }

        // unencrypted SSH2 key
        else if (keyType.equalsIgnoreCase("SSH2 PUBLIC"))
        {
            // A plain SSH2 public blob: its leading string names the algorithm and the rest of the
            // reader goes to the key class.
            SshReader pubReader = new SshReader(decKeyData);
            String keyType2 = "";
            try
            {
                keyType2 = pubReader.readString();
            }
            catch (CryptoException c)
            {
                throw new CryptoException(c, 271,
                    "Cannot open certificate store: unknown key structure. Please verify that the PEM data is correctly encoded.");
            }

            if (keyType2.equalsIgnoreCase("ssh-rsa"))
            {
                privateKey = new SshRsaPublicKey(pubReader, provider);
            }
            else if (keyType2.equalsIgnoreCase("ssh-dss"))
            {
                privateKey = new KeyDecoder(pubReader, provider);
            }
            else
            {
                throw new CryptoException(271,
                    "Cannot open certificate store: unrecognized SSH public key algorithm.");
            }
        }

        // public key
        else if (!isPrivate)
        {
            // Public keys are chosen by PEM key type; plain "PUBLIC" leaves the algorithm to be
            // read from the key's own OID by parsePublicKey, and any other public type stays null.
            if (keyType.equalsIgnoreCase("RSA PUBLIC"))
            {
                privateKey = new RsaPrivateKey2(decKeyData, provider);
            }
            else if (keyType.equalsIgnoreCase("DSA PUBLIC"))
            {
                privateKey = new DsaPrivateKey(decKeyData, provider);
            }
            else if (keyType.equalsIgnoreCase("PUBLIC"))
            {
                privateKey = parsePublicKey(decKeyData, provider);
            }
        }

        // private key
        else
        {
            // With no DEK-Info header, "PRIVATE" and "ENCRYPTED PRIVATE" are treated as PKCS8, and
            // the encrypted form is decrypted inside parsePkcs8Private with the password.
            if (crypto == null && initVector == null &&
                (keyType.equalsIgnoreCase("ENCRYPTED PRIVATE") ||
                 keyType.equalsIgnoreCase("PRIVATE")))
            {
                privateKey = parsePkcs8Private(decKeyData, false,
                                               keyType.equalsIgnoreCase("ENCRYPTED PRIVATE"), password, provider);
            }
            else
            {
                // All other private keys go through decrypt with the header cipher and IV, either
                // of which may be null. A "PRIVATE" block that carries a DEK-Info header also
                // lands here, matches neither type below and ends in the error after this block.
                decKeyData = CertUtil.decrypt(decKeyData, password, crypto, initVector, false);
                if (keyType.equalsIgnoreCase("RSA PRIVATE"))
                {
                    privateKey = new RsaPrivateKey(decKeyData, provider);
                }
                else if (keyType.equalsIgnoreCase("DSA PRIVATE"))
                {
                    privateKey = new DsaKeyParser2(decKeyData, provider);
                }
            }
        }

        // Null here means no branch recognised the combination of key kind and key type.
        if (privateKey == null)
        {
            throw new CryptoException(271,
                "Cannot open certificate store: the private key format is unknown.");
        }

        return privateKey;
    }

    /**
     * Parses a PKCS8 private key
     *
     */
    private static KeyHolder parsePkcs8Private(byte[] data, boolean encoded,
                                               boolean isEncrypted, String password,
                                               String provider)
    {
        // CryptoException passes through unchanged; any other exception, such as a DER tree
        // lacking an expected node, becomes code 271 with the cause described in the message.
        try
        {
            // decode first if the data is still encoded
            if (encoded)
            {
                // The only caller, parsePemKey, passes false because it has already decoded the
                // text.
                data = CertUtil.decode(data);
            }
            if (isEncrypted)
            {
                // The encrypted structure is read by fixed child positions: under element 0 sit
                // the scheme OID and its parameters, which hold the derivation block (OID, salt,
                // iteration count) and the cipher block (OID, IV), and element 0's child 1 holds
                // the ciphertext; any other layout throws while navigating.
                DerNode parser = new DerNode(data);
                byte[] encrypted = parser.get(0).getBytes(1);                   // the encrypted key
                String schemeOid = parser.get(0).get(0).getOid();               // pkcs5PBES2 OID
                String kdfOid    = parser.get(0).get(0).get(1).get(0).getOid(); // pkcs5PBKDF2 OID
                byte[] salt = parser.get(0).get(0).get(1).get(0).get(1).getContent();
                int ikc      = parser.get(0).get(0).get(1).get(0).get(1).getInt();  // iteration count
                String cipherOid = parser.get(0).get(0).get(1).get(1).getOid();  // encryption scheme OID
                byte[] initVector = parser.get(0).get(0).get(1).get(1).getContent();

                // Only the PBES2 scheme with PBKDF2, the OIDs named in the comments above, is
                // accepted.
                if (!kdfOid.equals("1.2.840.113549.1.5.12") ||
                    !schemeOid.equals("1.2.840.113549.1.5.13"))
                {
                    throw new CryptoException(271,
                        "Failed to decode PKCS8 private key: we only support pkcs5PBKDF2 & pkcs5PBES2.");
                }

                // Only the cipher OID that the message names as DES-EDE3-CBC is accepted.
                if (!cipherOid.equals("1.2.840.113549.3.7"))
                {
                    throw new CryptoException(271,
                        "Failed to decode PKCS8 private key: we only support DES-EDE3-CBC encryption schema.");
                }

                // Decryption uses hmacsha1 as the derivation function with the salt, count and IV
                // read above; the plain result replaces data so one PrivateKeyInfo parse serves
                // both cases.
                data = CertUtil.decryptPbes2(encrypted, password, "DES-EDE3-CBC",
                                             salt, false, "hmacsha1", ikc, initVector);
            }

            DerNode parser = new DerNode(data);

            /*
             * PrivateKeyInfo ::= SEQUENCE {
             *      version Version,
             *      privateKeyAlgorithm PrivateKeyAlgorithmIdentifier,
             *      privateKey PrivateKey,
             *      attributes [0] IMPLICIT Attributes OPTIONAL }
             *
             */

            parser.parse();
            // Child 1 of PrivateKeyInfo is the algorithm identifier; its OID selects the key
            // class, which receives the whole PrivateKeyInfo bytes.
            String a = parser.get(1).getOid();  // private key algorithm identifier

            if (a.equals("1.2.840.113549.1.1.1"))
            {
                return new RsaPrivateKey(data, provider);
            }
            else if (a.equals("1.2.840.10040.4.1"))
            {
                return new DsaKeyParser2(data, provider);
            }
            else
            {
                throw new CryptoException(271,
                    "Cannot open certificate store: unknown algorithm OID: " + a);
            }
        }
        catch (CryptoException ce)
        {
            // Rethrown as is so the specific messages above are not replaced by the generic one
            // below.
            throw ce;
        }
        catch (Exception e)
        {
            throw new CryptoException(271,
                "Failed to decode PKCS8 private key: " + CryptoException.describe(e));
        }
    }

    /**
     * Parses public data
     *
     */
    private static KeyHolder parsePublicKey(byte[] data, String provider)
    {
        try
        {
            DerNode parser = new DerNode(data);

            /*
             * SubjectPublicKeyInfo ::= SEQUENCE {
             * algorithm AlgorithmIdentifier,
             * subjectPublicKey BIT STRING }
             *
             */

            parser.parse();
            // Child 0 of SubjectPublicKeyInfo is the algorithm identifier; its OID selects the key
            // class, which receives the whole structure.
            String a = parser.get(0).getOid();

            if (a.equals("1.2.840.113549.1.1.1")) // rsa pub key OID
            {
                return new RsaPrivateKey2(data, provider);
            }
            else if (a.equals("1.2.840.10040.4.1")) // dsa pub key oid
            {
                return new DsaPrivateKey(data, provider);
            }
            else
            {
                throw new CryptoException(271,
                    "Cannot open certificate store: unknown algorithm OID: " + a);
            }
        }
        catch (CryptoException ce)
        {
            throw ce;
        }
        catch (Exception e)
        {
            throw new CryptoException(271,
                "Failed to decode public key: " + CryptoException.describe(e));
        }
    }

    /**
     * Retrieves a certificate/key from the store by issuer and serial number.
     *
     * @param issuer Issuer of the certificate.
     * @param serial Serial number of the certificate.
     * @throws CryptoException if neither a certificate nor a key can be found.
     */
    public CertificateInfo getKey(String issuer, String serial)
    {
        // With issuer and serial both non-empty, findCertificate matches on exactly those two; the
        // empty subject and null certData play no part in that mode.
        return findCertificate(issuer, serial, "", null);
    }

    /**
     * Retrieves a certificate/key from the store by subject or encoded certificate.
     *
     * @param subject Pattern matched against the subject.
     * @param certData Encoded certificate to match.
     * @throws CryptoException if neither a certificate nor a key can be found.
     */
    public CertificateInfo generateKey(String subject, byte[] certData)
    {
        // Empty issuer and serial select subject matching, where certData can also pick an entry
        // by its exact encoding.
        return findCertificate("", "", subject, certData);
    }

    /**
     * The record of the encoded certificate, as this store describes it.
     */
    static CertificateInfo describe(byte[] cert)
    {
        // Parses the bytes as type 9, so input without armour is read as one encoded certificate
        // with no text-decoding step. The "*" pattern then takes the first entry, so PEM input
        // with several certificates yields the first one parsed.
        CertificateKeyStore store = new CertificateKeyStore();
        store.storeData(9, cert, "");
        return store.generateKey("*", cert);
    }

    /**
     * Finds specified key in store.
     */
    protected CertificateInfo findCertificate(String issuer, String serial,
                                              String subject, byte[] certData)
    {
        // Entries are scanned in order. In issuer and serial mode the loop continues after a hit,
        // so the last matching entry wins; an empty issuer or serial switches to subject mode.
        StoreEntry found = null;
        for (int i = 0; i < entries.size(); i++)
        {
            StoreEntry entry = (StoreEntry)entries.get(i);
            if (issuer.length() > 0 && serial.length() > 0)
            {
                String certIssuer = getIssuer(entry.cert);
                String certSerial = getSerialNumber(entry.cert);

                // The issuer must equal the getIssuer text exactly, while serials are compared as
                // upper-case hex; for example serial "0a1b" matches an entry whose getSerialNumber
                // is "0A1B".
                if (certIssuer.equals(issuer) && certSerial.toUpperCase().equals(serial.toUpperCase()))
                {
                    found = entry;
                }
            }

            // search by subject.
            else
            {
                // Subject mode priority: "*" takes the current entry and stops, an equalsText
                // match stops the scan, and otherwise the first subject containing the pattern,
                // ignoring case, is remembered while the scan goes on.
                String certSub = getSubject(entry.cert);
                if (subject.equals("*"))
                {
                    found = entry;
                    break;
                }
                else if (ByteUtil.equalsText(certSub, subject))
                {
                    found = entry;
                    break;
                }
                else if (found == null)
                {
                    // For example pattern "test" matches "CN=Test CA" here when no entry matches
                    // exactly.
                    if (certSub.toLowerCase().indexOf(subject.toLowerCase()) > -1)
                    {
                        found = entry;
                    }
                }

                // An exact encoding match replaces a remembered partial match and lets the scan
                // continue; entries after a break are never compared.
                if (ByteUtil.equalBytes(certData, getEncoded(entry.cert)))
                {
                    found = entry;
                }
            }
        }

        CertificateInfo outcert = new CertificateInfo();

        // a parsed public key takes precedence over the certificates.
        if (publicKeyBytes != null && publicKeyBytes.length > 0)
        {
            outcert.setEncoded(publicKeyBytes);
            if (key.getKeyLength() == 1)
            {
                outcert.setKeyAlgorithm("RSA");
            }
            else if (key.getKeyLength() == 2)
            {
                outcert.setKeyAlgorithm("DSA");
            }

            byte[] certBuffer = EMPTY_BYTES;
            // Text that does not match the PEM pattern, such as an SSH one-line body, goes through
            // the generic decode; armoured text is converted by pemToDer.
            if (!CertUtil.PEM_PATTERN.matcher(ByteUtil.toText(publicKeyBytes)).hasMatch())
            {
                certBuffer = CertUtil.decode(publicKeyBytes);
            }
            else
            {
                certBuffer = CertUtil.pemToDer(publicKeyBytes);
            }

            outcert.setMd5Thumbprint(CertUtil.digest("MD5", certBuffer));
            outcert.setSha1Thumbprint(CertUtil.digest("SHA1", certBuffer));
            outcert.setSha256Thumbprint(CertUtil.digest("SHA256", certBuffer));
            if (key != null)
            {
                outcert.setEncoded(key.getPublicKey().getEncoded());
            }
        }

        // otherwise use the matching certificate
        else if (found != null)
        {
            // The subject is also kept in this.subject and reused as the display name.
            this.subject = getSubject(found.cert);
            byte[] certBuffer = getEncoded(found.cert);
            outcert.setEncoded(certBuffer);
            outcert.setNotBefore(getNotBefore(found.cert));
            outcert.setNotAfter(getNotAfter(found.cert));
            outcert.setExtensions(getExtensions(found.cert));
            outcert.setIssuer(getIssuer(found.cert));
            outcert.setSubject(found.subject);
            outcert.setKeyAlgorithm(getKeyAlgorithm(found.cert));
            outcert.setKeySize(getKeySize(found.cert));
            outcert.setSerialNumber(getSerialNumber(found.cert));
            outcert.setSignatureAlgorithm(getSignatureAlgorithm(found.cert));
            outcert.setDisplayName(this.subject);
            outcert.setMd5Thumbprint(CertUtil.digest("MD5", certBuffer));
            outcert.setSha1Thumbprint(CertUtil.digest("SHA1", certBuffer));
            outcert.setSha256Thumbprint(CertUtil.digest("SHA256", certBuffer));
            outcert.setVersion(getVersion(found.cert));
            outcert.setLabel(found.label);
            outcert.setGenerated(found.generated);
        }
        else if (key == null)
        {
            throw new CryptoException(272,
                                      "Cannot find specified certificate.");
        }

        // Cached so getCertificate returns whatever the most recent lookup selected.
        encodedCert = outcert.getEncoded();
        return outcert;
    }

    /**
     * Deletes specified certificate.
     *
     * @param alias Certificate alias.
     */
    public void deleteEntry(String alias)
    {
        // Always throws with code 702, whatever alias is given.
        throw new CryptoException(702, "Not implemented.");
    }

    /**
     * Returns the ASN.1 encoded certificate data.
     */
    protected byte[] getEncoded(CertificateHolder cert)
    {
        // The holder is encoded back to DER on every call; lookups compare, hash and armour these
        // bytes.
        return ByteUtil.toByteArray(cert.toDer());
    }

    /**
     * Returns the not-before validity date of the certificate in string format.
     */
    protected String getNotBefore(CertificateHolder cert)
    {
        // The stored time text is parsed and reformatted as day, abbreviated month, four-digit
        // year and 24-hour time.
        return DateUtil2.formatDate(DateUtil2.parseTime(cert.certificate.tbs.validity.notBefore.text),
            "dd-MMM-yyyy HH:mm:ss");
    }

    /**
     * Returns the not-after validity date of the certificate in string format.
     */
    protected String getNotAfter(CertificateHolder cert)
    {
        String utc = cert.certificate.tbs.validity.notAfter.text;
        // A 13-character value is a two-digit-year UTCTime. A year field below 50 gets "20"
        // prefixed, so 49 is widened and 50 is left as two digits for parseTime.
        if (utc.length() == 13)
        {
            if (ByteUtil.toInt(utc.substring(0, 2)) < 50)
            {
                utc = "20" + utc;
            }
        }

        return DateUtil2.formatDate(DateUtil2.parseTime(utc), "dd-MMM-yyyy HH:mm:ss");
    }

    /**
     * Returns the Vector of ExtensionInfo objects for this certificate.
     */
    protected Vector getExtensions(CertificateHolder cert)
    {
        Vector oids = new Vector();
        // Only present extensions are decoded; without them an empty Vector is returned.
        if (cert.certificate.tbs.extensions.present)
        {
            ExtensionList extModel = new ExtensionList();
            extModel.decode(cert.certificate.tbs.extensions.content);
            for (int i = 0; i < extModel.count(); i++)
            {
                PrefixedCodec ext = (PrefixedCodec)extModel.get(i);
                // Each ExtensionInfo gets the OID, the value bytes and a flag that is true only
                // when secondCoder is valid and its first content byte is non-zero, which is how
                // DER writes BOOLEAN true.
                oids.add(new ExtensionInfo(ext.prefixCoder.oid, ext.thirdCoder.getContentBytes(),
                         ext.secondCoder.isValid() && ext.secondCoder.content[0] != 0?true:false));
            }
        }

        return oids;
    }

    /**
     * Returns the Issuer of the certificate in the format of "CN=value, O=value, I=value".
     */
    protected String getIssuer(CertificateHolder cert)
    {
        // RDN sets are read in order and attributes joined with ", ". BMP strings (tag 30) are
        // decoded as UTF-16BE and others through ByteUtil.toStr; values containing a comma are
        // quoted and known OIDs replaced by their names, giving for example CN=Test CA,
        // O="Example, Inc".
        Vector rdnList = cert.certificate.tbs.issuer.rdnSequence.items;
        String subject = "";
        for (int i = 0; i < rdnList.size(); i++)
        {
            RdnSequence rdnModel = (RdnSequence)rdnList.get(i);
            Vector rdns = rdnModel.items;
            for (int j = 0; j < rdns.size(); j++)
            {
                RelativeDistinguishedName rdnNode = (RelativeDistinguishedName)rdns.get(j);
                String nodeType = rdnNode.type.oid;
                String nodeValue = "";
                if (rdnNode.value.tag == 30) // BMP String
                {
                    nodeValue = ByteUtil.decodeString(rdnNode.value.content, "UTF-16BE");
                }
                else
                {
                    nodeValue = ByteUtil.toStr(rdnNode.value.content);
                }

                if (nodeValue.indexOf(",") >= 0)
                {
                    nodeValue = "\"" + nodeValue + "\"";
                }

                if (CertUtil.oidName(nodeType) != null)
                {
                    nodeType = CertUtil.oidName(nodeType);
                }

                subject += (subject.length() > 0?", ":"") + nodeType + "=" + nodeValue;
            }
        }

        return subject;
    }

    /**
     * Gets the body of the public key.
     *
     * @param cert Certificate that encodes the key.
     * @return body of the public key in PEM format.
     */
    protected static String getPublicKeyBody(CertificateHolder cert)
    {
        // The key's content bytes are wrapped in RSA or DSA PUBLIC KEY armour by algorithm OID;
        // any other algorithm is returned as its raw bytes turned into a string.
        byte[] body = cert.certificate.tbs.publicKeyInfo.getContentBytes();
        String oid = cert.certificate.tbs.publicKeyInfo.algorithm.oid.oid;
        if (oid.equals("1.2.840.113549.1.1.1")) // RSA public key
        {
            body = ByteUtil.toPem(body, "RSA PUBLIC KEY");
        }
        else if (oid.equals("1.2.840.10040.4.1")) // DSA public key
        {
            body = ByteUtil.toPem(body, "DSA PUBLIC KEY");
        }

        return ByteUtil.toStr(body);
    }

    /**
     * Returns the key algorithm.
     */
    protected String getKeyAlgorithm(CertificateHolder cert)
    {
        // Unknown algorithms give an empty string, which encodeSecret then leaves without armour.
        String oid = cert.certificate.tbs.publicKeyInfo.algorithm.oid.oid;
        if (oid.equals("1.2.840.113549.1.1.1")) // RSA public key
        {
            return "RSA";
        }
        else if (oid.equals("1.2.840.10040.4.1")) // DSA public key
        {
            return "DSA";
        }

        return "";
    }

    /**
     * Returns the key size.
     */
    protected int getKeySize(CertificateHolder cert)
    {
        // A sequence node is read as RSA, whose first element is the modulus; a single element is
        // read as the DSA public value; any other node gives 0.
        BerDecoder keyNode = cert.certificate.tbs.publicKeyInfo.publicKey;
        if (keyNode instanceof SequenceCodec)
        {
            return getBitLength(((SequenceCodec)keyNode).first.content);
        }
        else if (keyNode instanceof BerElement)
        {
            return getBitLength(((BerElement)keyNode).content);
        }

        return 0;
    }

    /**
     * Returns the bit length rounded up to a multiple of 8.
     */
    private int getBitLength(byte[] key)
    {
        // The bytes are read as a signed big-endian integer and the bit length rounded up to whole
        // bytes: a 257-byte modulus with a leading zero byte gives 2048, and a 1020-bit value
        // gives (1020 + 7) / 8 * 8 = 1024.
        return (new BigInteger(key).bitLength() + 7) / 8 * 8;
    }

    /**
     * Returns the Serial Number in the form of HexString from a certificate.
     */
    protected String getSerialNumber(CertificateHolder cert)
    {
        byte[] serialBytes = cert.certificate.tbs.serialNumber.content;

        // Read as unsigned and printed in upper-case hex, then left-padded with zeros to two
        // digits per content byte: content 00 8F gives "8F" from BigInteger and "008F" after
        // padding.
        String serial = new BigInteger(1, serialBytes).toString(16).toUpperCase();
        for (int i = serial.length(); i < serialBytes.length * 2; i++)
        {
            serial = "0" + serial;
        }
        return serial;
    }

    /**
     * Returns the signature algorithm.
     */
    protected String getSignatureAlgorithm(CertificateHolder cert)
    {
        // The four OIDs listed map to fixed names; every other OID is named by
        // CertUtil.signatureAlgorithmName.
        String oid = cert.certificate.bodyCodec.oid.oid;
        if (oid.equals("1.3.14.3.2.29")) // sha1WithRSASignature
        {
            return "sha1RSA";
        }
        else if (oid.equals("1.2.840.113549.1.1.5")) // sha1WithRSAEncryption
        {
            return "RSA_SHA1RSA";
        }
        else if (oid.equals("1.2.840.10040.4.3")) // dsa-with-sha1
        {
            return "DATA_STRUCTURE";
        }
        else if (oid.equals("1.2.840.113549.1.1.4")) // md5WithRSAEncryption
        {
            return "RSA_MD5";
        }

        return CertUtil.signatureAlgorithmName(oid);
    }

    /**
     * Returns the Subject in the format of "CN=value, O=value, I=value".
     */
    protected static String getSubject(CertificateHolder cert)
    {
        // Formatted the same way as getIssuer but from the subject name; it is static so the
        // static helpers, such as collectXmlKeys, can use it.
        Vector rdnList = cert.certificate.tbs.subject.rdnSequence.items;
        String subject = "";
        for (int i = 0; i < rdnList.size(); i++)
        {
            RdnSequence rdnModel = (RdnSequence)rdnList.get(i);
            Vector rdns = rdnModel.items;
            for (int j = 0; j < rdns.size(); j++)
            {
                RelativeDistinguishedName rdnNode = (RelativeDistinguishedName)rdns.get(j);
                String nodeType = rdnNode.type.oid;
                String nodeValue = "";
                if (rdnNode.value.tag == 30) // BMP String
                {
                    nodeValue = ByteUtil.decodeString(rdnNode.value.content, "UTF-16BE");
                }
                else
                {
                    nodeValue = ByteUtil.toStr(rdnNode.value.content);
                }

                if (nodeValue.indexOf(",") >= 0)
                {
                    nodeValue = "\"" + nodeValue + "\"";
                }

                if (CertUtil.oidName(nodeType) != null)
                {
                    nodeType = CertUtil.oidName(nodeType);
                }

                subject += (subject.length() > 0?", ":"") + nodeType + "=" + nodeValue;
            }
        }

        return subject;
    }

    /**
     * Returns the version number of the certificate X509 v1, v2 or v3 (unknown).
     */
    protected String getVersion(CertificateHolder cert)
    {

        // The stored number is zero-based: 0, 1 and 2 give V1, V2 and V3, and any other value
        // gives an empty string.
        switch(((CertVersion)cert.certificate.tbs.version.inner).number)
        {
            case 0: return "V1";
            case 1: return "V2";
            case 2: return "V3";
            default: return "";
        }
    }

    /**
     * Retrieves a private key from the store.
     *
     * @param alias Key identifier.
     * @param password Password.
     * @return null if the store does not contain a private key.
     */
    public PrivateKey getPrivateKey(String alias, String password)
    {
        // Alias and password are ignored; the one held key answers, and its private part can
        // itself be null for a public-only key.
        if (key != null)
        {
            return key.getPrivateKey();
        }

        return null;
    }

    /**
     * Retrieves a public key from the store.
     *
     * @param alias Key identifier.
     */
    public PublicKey getPublicKey(String alias, byte[] certID)
    {
        // The held key takes precedence; certificate entries are searched only when no key was
        // parsed.
        if (key != null)
        {
            return key.getPublicKey();
        }

        StoreEntry found = null;
        for (int i = 0; i < entries.size(); i++)
        {
            StoreEntry entry = (StoreEntry)entries.get(i);
            // This loop never stops early: "*" ends on the last entry, a later exact subject match
            // replaces an earlier one, and the substring test here is case-sensitive, unlike
            // findCertificate.
            if (alias.equals("*"))
            {
                found = entry;
            }
            else if (getSubject(entry.cert).equals(alias))
            {
                found = entry;
            }
            else if (found == null)
            {
                if (getSubject(entry.cert).indexOf(alias) > -1)
                {
                    found = entry;
                }
            }

            if (ByteUtil.equalBytes(certID, getEncoded(entry.cert)))
            {
                found = entry;
            }
        }

        return found != null ? toPublicKey(found.cert) : null;
    }

    /**
     * Returns the public key for the certificate.
     */
    protected PublicKey toPublicKey(CertificateHolder cert)
    {
        // Returns null for a null holder; otherwise the key is rebuilt through KeyFactory from the
        // certificate's own fields, with all integers read as unsigned.
        if (cert == null)
        {
            return null;
        }

        PublicKey pubKey = null;
        BerDecoder keyNode = cert.certificate.tbs.publicKeyInfo.publicKey;
        if (keyNode instanceof SequenceCodec)
        {
            try
            {
                // A sequence node gives RSA, with the modulus and exponent as its first and second
                // elements.
                KeyFactory kf = KeyFactory.getInstance("RSA");
                BigInteger modulus = new BigInteger(1, ((SequenceCodec)keyNode).first.content);
                BigInteger exponent = new BigInteger(1, ((SequenceCodec)keyNode).second.content);
                RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, exponent);
                pubKey = kf.generatePublic(spec);
            }
            catch (Exception e)
            {
                // Any failure, such as an unavailable algorithm or invalid parameters, becomes
                // code 280.
                throw new CryptoException(280,
                    "Could not validate key data.");
            }
        }
        else if (keyNode instanceof BerElement)
        {
            try
            {
                // A single element gives DSA: the element holds Y, while P, Q and G come from the
                // algorithm parameters in that order.
                ThreePartSequence dsaModel = new ThreePartSequence();
                dsaModel.decode(cert.certificate.tbs.publicKeyInfo.algorithm.parameters.getContentBytes(), 0);
                BigInteger y = new BigInteger(1, ((BerElement)keyNode).content);
                BigInteger p = new BigInteger(1, dsaModel.first.value);
                BigInteger q = new BigInteger(1, dsaModel.second.value);
                BigInteger g = new BigInteger(1, dsaModel.third.value);
                DSAPublicKeySpec spec = new DSAPublicKeySpec(y, p, q, g);
                KeyFactory f = KeyFactory.getInstance("DSA");
                pubKey = f.generatePublic(spec);
            }
            catch (Exception e)
            {
                throw new CryptoException(280,
                    "Could not validate key data.");
            }
        }
        else
        {
            throw new CryptoException(280,
                "Unrecognized public key format.");
        }

        return pubKey;
    }

    /**
     * Returns the PEM encoded public key of the matching certificate
     * or of the store key.
     */
    public String encodeSecret(String alias, byte[] certID)
    {
        // Entries are matched with the same rules as getPublicKey, ending on the last "*" or exact
        // hit.
        StoreEntry found = null;
        for (int i = 0; i < entries.size(); i++)
        {
            StoreEntry entry = (StoreEntry)entries.get(i);
            if (alias.equals("*"))
            {
                found = entry;
            }
            else if (getSubject(entry.cert).equals(alias))
            {
                found = entry;
            }
            else if (found == null)
            {
                if (getSubject(entry.cert).indexOf(alias) > -1)
                {
                    found = entry;
                }
            }

            if (ByteUtil.equalBytes(certID, getEncoded(entry.cert)))
            {
                found = entry;
            }
        }

        byte[] keyData = EMPTY_BYTES;
        PublicKey publicKey = null;
        String keyType = "";
        // Unlike getPublicKey, a matching certificate wins here and the held key is used only when
        // nothing matched.
        if (found != null && found.cert != null)
        {
            publicKey = toPublicKey(found.cert);
            keyType = getKeyAlgorithm(found.cert);
        }
        else if (key != null)
        {
            publicKey = key.getPublicKey();
            if (key.getKeyLength() == 1)
            {
                keyType = "RSA";
            }
            else if (key.getKeyLength() == 2)
            {
                keyType = "DSA";
            }
        }

        if (publicKey != null)
        {
            // With neither a match nor a key, keyData stays EMPTY_BYTES and keyType stays empty,
            // so no armour is added.
            keyData = publicKey.getEncoded();
        }

        // set the key's encapsulation type
        if (keyType.equals("RSA"))
        {
            // The bytes from PublicKey.getEncoded are wrapped under an RSA PUBLIC KEY or DSA
            // PUBLIC KEY label; other types are returned without armour.
            keyData = ByteUtil.toPem(keyData, "RSA PUBLIC KEY");
        }
        else if (keyType.equals("DSA"))
        {
            keyData = ByteUtil.toPem(keyData, "DSA PUBLIC KEY");
        }

        return ByteUtil.toStr(keyData);
    }

    /**
     * Returns the PEM encoded private key of the store, or null if there is none.
     */
    public String findAlias(String alias, String type)
    {
        // Alias and type are ignored. The armour label comes from size(), which is the held key's
        // getKeyLength value: 1 gives RSA PRIVATE KEY, 2 DSA PRIVATE KEY and any other value
        // leaves the encoding unwrapped. A public-only key yields EMPTY_BYTES, and any exception
        // returns null.
        try
        {
            if (key == null)
            {
                return null;
            }
            else
            {
                PrivateKey outkey = key.getPrivateKey();
                byte[] keyData = EMPTY_BYTES;
                if (outkey != null)
                {
                    keyData = outkey.getEncoded();
                }

                switch (size())
                {
                    case 1:
                        keyData = ByteUtil.toPem(keyData, "RSA PRIVATE KEY");
                        break;
                    case 2:
                        keyData = ByteUtil.toPem(keyData, "DSA PRIVATE KEY");
                        break;
                }

                return ByteUtil.toStr(keyData);
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Returns true if the store holds a private key.
     *
     * @param alias Key identifier.
     */
    public boolean containsAlias(String alias)
    {
        // Alias is ignored; true only for a held key with a private part, and any exception from
        // the key is reported as false.
        try
        {
            if (key == null)
            {
                return false;
            }
            else
            {
                return key.getPrivateKey() != null?true:false;
            }
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Returns the alias of a certificate.
     *
     * @param certNickName Certificate nickname.
     */
    public String getAliasForCert(String certNickName)
    {
        // Always returns an empty string, whatever nickname is given.
        return "";
    }

    /**
     * Returns the algorithm type of the store key.
     *
     * @return type of the key, 0 if the store is empty, -1 if it holds certificates only.
     */
    public int size()
    {
        // Reports the held key's getKeyLength value, which this class reads as 1 for RSA and 2 for
        // DSA; without a key it gives -1 when certificates are held and 0 otherwise.
        if (key == null)
        {
            return entries.size() > 0?-1:0;
        }
        return key.getKeyLength();
    }

    /**
     * Returns KeyStoreEntrys for this key.
     *
     * @return Certificate entries.
     */
    public KeyStoreEntry[] getEntries(String alias)
    {
        // Exact match on the cached entry.subject, with the last equal entry winning; when nothing
        // matches the first entry is used, so any alias on a non-empty store returns a chain, leaf
        // first, then its issuers in order.
        Vector encCerts = new Vector();
        CertificateHolder found = null;
        for (int i = 0; i < entries.size(); i++)
        {
            StoreEntry entry = (StoreEntry)entries.get(i);
            if (entry.subject.equals(alias))
            {
                found = entry.cert;
            }
        }

        if (found == null && entries.size() > 0)
        {
            found = ((StoreEntry)entries.get(0)).cert;
        }

        if (found != null)
        {
            byte[] rootCert = getEncoded(found);
            byte[] encoding = ByteUtil.toPem(rootCert, "CERTIFICATE");
            encCerts.add(new KeyStoreEntry(encoding));
            addIssuerChain(found, encCerts);
        }

        return (KeyStoreEntry[])encCerts.toArray(new KeyStoreEntry[0]);
    }

    /**
     * Adds the Encoded Issuer certificate chain if available.
     */
    private void addIssuerChain(CertificateHolder certChild, Vector certs)
    {
        // Recursion stops at a self-issued certificate, where issuer equals subject. Otherwise
        // each entry whose subject equals the issuer is tried in turn, and the first that verifies
        // is appended and becomes the next child.
        String subject = CertificateKeyStore.getSubject(certChild);
        String issuer = getIssuer(certChild);

        if (issuer.equals(subject))
        {
            return;
        }

        for (int i = 0; i < entries.size(); i++)
        {
            StoreEntry entry = (StoreEntry)entries.get(i);
            if (issuer.equals(CertificateKeyStore.getSubject(entry.cert)))
            {
                byte[] encoding = ByteUtil.toPem(getEncoded(entry.cert), "CERTIFICATE");
                KeyStoreEntry parent = new KeyStoreEntry(encoding);

                try
                {
                    // A candidate that throws ProviderException is skipped and a false result also
                    // moves on, so the chain ends quietly when no candidate verifies.
                    if (CertUtil.isSignedBy(certChild.certificate, parent))
                    {
                        certs.add(parent);
                        addIssuerChain(entry.cert, certs);
                        return;
                    }
                }
                catch (ProviderException pe)
                {
                  // not verifiable against this candidate; try the next one
                }
            }
        }
    }

    /**
     * Loads local certificates to a certificate store handler.
     *
     * @param store Certificate store handler.
     */
    public void load(CertStoreAction store) throws Exception
    {
        // Every entry, generated self-signed ones included, is reported with its PEM encoding,
        // subject, issuer and hex serial, always with false as the last argument.
        for (int i = 0; i < entries.size(); i++)
        {
            CertificateHolder cert = ((StoreEntry)entries.get(i)).cert;
            store.recordCertificate(ByteUtil.toPem(getEncoded(cert), "CERTIFICATE"),
                                     CertificateKeyStore.getSubject(cert),
                                     getIssuer(cert),
                                     getSerialNumber(cert), false);
        }
    }

    /**
     * Returns the certificate chain for specified certificate alias.
     *
     * @param alias Certificate alias.
     * @return Certificate entry.
     */
    public Certificate[] getCertificateChain(String alias)
    {
        // Uses the same selection as getEntries and converts each armoured entry to a Certificate,
        // keeping the leaf-first order.
        KeyStoreEntry[] cert = getEntries(alias);
        Certificate[] outcert = new Certificate[cert.length];
        for (int i = 0; i < cert.length; i++)
        {
            outcert[i] = CertUtil.toX509(cert[i].getEncoded());
        }
        return outcert;
    }

    /**
     * Not supported by this store; always throws.
     */
    public void storeKeyEntry(String alias, java.security.cert.Certificate key,
                              PrivateKey pkey, String password,
                              java.security.cert.Certificate[] certs)
    {
        // Throws code 702, the same code deleteEntry uses.
        throw new CryptoException(702, "Functionality not available");
    }

    /**
     * Not supported by this store; always throws.
     */
    public void addEntry(String alias, int keyType, int keySize, KeyStoreEntry key,
                         CertificateInfo certInfo, Vector certs,
                         String keyParams, int storeType, String password)
    {
        // Throws code 702 without reading any argument.
        throw new CryptoException(702, "Functionality not available");
    }
    
    /**
     * Adds the certificate to entries without touching key, publicKeyBytes or encodedCert, so
     * getCertificate shows it only after a lookup selects it; encoding failures become code 280.
     */
    public void setCertificate(X509Certificate certificate) {
        StoreEntry entry = new StoreEntry();
        try {
            entry.cert = wrapCertificate(certificate.getEncoded());
        }
        catch (java.security.cert.CertificateEncodingException e) {
            throw new CryptoException(e, 280, "Invalid certificate.");
        }
        entry.subject = getSubject(entry.cert);
        entries.add(entry);
    }

    public X509Certificate getCertificate() {
        // Returns the certificate cached by the most recent findCertificate call, or null when
        // nothing has been cached.
        if (encodedCert != null && encodedCert.length > 0) {
            return CertUtil.toX509(encodedCert);
        }
        return null;
    }
}
