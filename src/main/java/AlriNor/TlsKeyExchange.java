/*
 * Holds the key-exchange state of one SSL 3.0 / TLS handshake and performs its RSA and DSA key
 * operations. version selects the pseudo-random function and whether an encrypted secret gets a
 * length prefix. usesRsa decides which of readState and writeState receives client or server keys
 * and which Finished label applies. signingCertificate supplies public keys for encrypting and
 * verifying, and encryptionCertificate supplies private keys for the RSA private-key operation and
 * signing. For exportable suites whose key is over 512 bits, a 512-bit RSA key shared by the whole
 * process is used instead.
 */
package AlriNor;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

public class TlsKeyExchange {

    /**
     * Defaults to true. When it is false, the targets of client and server keys and the Finished
     * labels are mirrored (see setWriteKeys and getFinishedLabel).
     */
    public boolean usesRsa = true;

    public boolean usesDsa = false;

    /**
     * Packs the version as major<<8|minor: 0x0300 is SSL 3.0, 0x0301 and above are TLS, and 0x0303
     * is TLS 1.2.
     */
    public short version;

    public short clientVersion;

    public byte[] modulus;

    public byte[] exponent;

    public byte[] clientRandom;

    public byte[] serverRandom;

    public KeyStoreEntry signingCertificate;

    public KeyStoreEntry encryptionCertificate;

    /**
     * Set through setRsaParams. Once hasRsaParams is true, extractPublicRsaKey returns these
     * parameters for any RSA certificate instead of reading the certificate.
     */
    private RsaKeyParameters rsaParams;

    private boolean hasRsaParams = false;

    /**
     * When set, its key size takes precedence in getKeyBitLength.
     */
    public KeyExchangeParameters keyParameters;

    public TlsCipherState readState;

    public TlsCipherState writeState;

    /**
     * Process-wide 512-bit RSA key built lazily by getTemporaryRsaKey. rsaKeyReady records that it
     * exists, and rsaKeyLock serialises the build.
     */
    private static RsaKeyParameters sharedRsaKey;

    private static Object rsaKeyLock;

    private static boolean rsaKeyReady;

    public TlsKeyExchange() {
        readState = new TlsCipherState();
        writeState = new TlsCipherState();
    }

    public boolean isSsl3() {
        return version == 0x0300;
    }

    public boolean isTls10OrLater() {
        return version >= 0x0301;
    }

    public boolean isTls12() {
        return version == 0x0303;
    }

    public boolean isWriteCipherReady() {
        return writeState.isReady();
    }

    public boolean isReadCipherReady() {
        return readState.isReady();
    }

    public void setRsaParams(RsaKeyParameters parameters) {
        rsaParams = parameters;
        hasRsaParams = true;
    }

    /**
     * Precedence runs as keyParameters first, then 512 for an ephemeral key, then the modulus of
     * the signing certificate's public key (usesRsa) or of the encryption certificate's private
     * key. Any failure, such as a missing certificate, yields 0. Because toUnsignedBytes keeps a
     * leading zero byte, new BigInteger reads the modulus as positive, so a 1024-bit modulus gives
     * 1024.
     */
    public int getKeyBitLength() {
        if (keyParameters != null) {
            return keyParameters.getKeySize();
        }
        if (needsEphemeralRsaKey()) {
            return 512;
        }
        try {
            RsaKeyParameters key = null;
            if (usesRsa) {
                key = extractPublicRsaKey(signingCertificate);
            }
            else {
                key = extractPrivateRsaKey(encryptionCertificate);
            }
            BigInteger modulus = new BigInteger(key.modulus);
            return modulus.bitLength();
        }
        catch (Exception e) {
            return 0;
        }
    }

    /**
     * With usesRsa true, write keys go to writeState and read keys go to readState; with it false,
     * the targets swap. setKeyMaterial likewise gives the server key to readState only when
     * usesRsa is true.
     */
    public void setWriteKeys(byte[] clientKey, byte[] serverKey) throws CryptoFailureException {
        if (usesRsa) {
            writeState.setKeys(clientKey, serverKey);
        }
        else {
            readState.setKeys(clientKey, serverKey);
        }
    }

    public void setReadKeys(byte[] clientKey, byte[] serverKey) throws CryptoFailureException {
        if (usesRsa) {
            readState.setKeys(clientKey, serverKey);
        }
        else {
            writeState.setKeys(clientKey, serverKey);
        }
    }

    public void setKeyMaterial(byte[] clientKey, byte[] serverKey) throws CryptoFailureException {
        if (usesRsa) {
            readState.setKey(serverKey);
            writeState.setKey(clientKey);
        }
        else {
            readState.setKey(clientKey);
            writeState.setKey(serverKey);
        }
    }

    /**
     * Version 0x0300 uses the SSL3 sender constants and later versions use the TLS finished
     * labels. With usesRsa true, clientFinished true gives the client label; with usesRsa false,
     * every choice is mirrored.
     */
    public byte[] getFinishedLabel(boolean clientFinished) {
        if (clientFinished) {
            if (isSsl3()) {
                return usesRsa ? TlsConstants.SSL3_SENDER_CLIENT : TlsConstants.SSL3_SENDER_SERVER;
            }
            return usesRsa ? TlsConstants.TLS_CLIENT_FINISHED : TlsConstants.TLS_SERVER_FINISHED;
        }
        if (isSsl3()) {
            return usesRsa ? TlsConstants.SSL3_SENDER_SERVER : TlsConstants.SSL3_SENDER_CLIENT;
        }
        return usesRsa ? TlsConstants.TLS_SERVER_FINISHED : TlsConstants.TLS_CLIENT_FINISHED;
    }

    public RsaPublicKeyData getPublicKeyParameters() {
        return new RsaPublicKeyData(modulus, exponent);
    }

    /**
     * Copies the handshake inputs by reference, so arrays and certificates are shared with other.
     * usesRsa, keyParameters and both cipher states are left as they are.
     */
    public void copyFrom(TlsKeyExchange other) {
        clientRandom = other.clientRandom;
        clientVersion = other.clientVersion;
        exponent = other.exponent;
        usesDsa = other.usesDsa;
        rsaParams = other.rsaParams;
        hasRsaParams = other.hasRsaParams;
        encryptionCertificate = other.encryptionCertificate;
        signingCertificate = other.signingCertificate;
        version = other.version;
        serverRandom = other.serverRandom;
        modulus = other.modulus;
    }

    /**
     * True only for an exportable suite whose encryption certificate is missing, unreadable, or
     * has a modulus above 0x200 (512) bits. For example, a 1024-bit key gives true and a 512-bit
     * key gives false. Non-exportable suites always give false.
     */
    public boolean needsEphemeralRsaKey() {
        if(readState.cipherSuite.isExportable()) {
            if(encryptionCertificate != null) {
                try {
                     RsaKeyParameters privKey = extractPrivateRsaKey(encryptionCertificate);
                     BigInteger modulusBigNum = new BigInteger(privKey.modulus);
                     return modulusBigNum.bitLength() > 0x200;
                }
                catch (CryptoFailureException e) {
                    return true;
                }
            }
            else {
                return true;
            }

        }
        return false;
    }

    /**
     * rsaKeyReady is checked once without the lock and again inside it, so only the first caller
     * generates the key and later callers get the cached one.
     */
    public static RsaKeyParameters getTemporaryRsaKey() throws CryptoFailureException {
        if(!rsaKeyReady) {
            synchronized(rsaKeyLock) {
                if(!rsaKeyReady) {

                    RsaKeyGenerator gen = (RsaKeyGenerator)CryptoProvider.createKeyGenerator("RSA");
                    CryptoProvider.initKeyGenerator(gen, 0x200);
                    sharedRsaKey = gen.generateKey(true);
                    rsaKeyReady = true;
                }
            }
        }

        return sharedRsaKey;
    }

    /**
     * A non-empty label is prepended to the seed before dispatching by version; an empty label
     * leaves the seed unchanged.
     */
    public byte[] computePrf(byte[] secret, byte[] label, byte[] seed, int amount) throws Exception {

        byte[] labeledSeed = seed;
        if(label.length > 0) {
            labeledSeed = TlsConstants.concat(label, seed);
        }
        return computePrfForVersion(secret, labeledSeed, amount);
    }

    /**
     * SSL 3.0 uses computeSsl3Prf, version 0x0303 throws ConnectionException 278, and every other
     * version uses computeTls10Prf.
     */
    public byte[] computePrfForVersion(byte[] secret, byte[] seed, int amount) throws Exception  {
        if(isSsl3()) {
            return computeSsl3Prf(secret, seed, amount);
        }
        else if(isTls12()) {
            throw new ConnectionException(278, "TLS 1.2 Not supported yet");
        }
        else {
            return computeTls10Prf(secret, seed, amount);
        }
    }

    /**
     * Splits the secret into two halves of ceil(n/2) bytes each, one taken from the start and one
     * from the end, so for odd n the middle byte is in both. For example, a 5-byte secret gives
     * bytes 0-2 and 2-4, and a 48-byte secret gives two disjoint 24-byte halves. The result is the
     * byte-wise XOR of an HMAC-MD5 P_hash over the first half and an HMAC-SHA1 P_hash over the
     * second.
     */
    public byte[] computeTls10Prf(byte[] secret, byte[] seed, int amount) throws CryptoFailureException {
        int length = secret.length;
        int length2 = (int)Math.ceil((length / 2.0));
        byte[] s1 = new byte[length2];
        byte[] s2 = new byte[length2];

        System.arraycopy(secret, 0, s1, 0, length2);
        System.arraycopy(secret, length - length2, s2, 0, length2);

        HmacMd5 algo1 = new HmacMd5(s1);
        HmacSha1 algo2 = new HmacSha1(s2);

        byte[] p1 = computePHash(algo1, seed, amount);
        byte[] p2 = computePHash(algo2, seed, amount);

        byte[] prf = new byte[p1.length];
        for(int i = 0; i < prf.length; i++) {
            prf[i] = (byte)(p1[i] ^ p2[i]);
        }

        return prf;
    }

    public byte[] computeSsl3Prf(byte[] secret, byte[] seed, int amount) throws CryptoFailureException {
        byte[] md5Hash = null;
        byte[] sha1Hash = null;

        HashFunction md5 = DigestFactory.create("MD5");
        HashFunction sha1 = DigestFactory.create("SHA1");

        // Round i uses i copies of the letter 'A'+i-1 as salt (A, BB, CCC...). It passes the salt,
        // secret and seed to SHA-1, then the secret and that digest to MD5, and appends up to one
        // MD5 digest of output. For amount 40, the rounds add 16, 16 and 8 bytes.
        byte baseS = 65; // ASCII A
        byte[] result = new byte[amount];
        byte[] salt = new byte[100];

        int count = 1;
        int outputOffset = 0;
        int updateCount = result.length;
        while(updateCount > 0) {
            for(int idx = 0; idx < count; idx++) {
                salt[idx] = baseS;
            }

            sha1.reset();
            sha1.updateAndCopy(salt, 0, count, salt, 0);
            sha1.updateAndCopy(secret, 0, secret.length, secret, 0);
            sha1.digestBlock(seed, 0, seed.length);
            sha1Hash = DigestFactory.getHash(sha1);

            md5.reset();
            md5.updateAndCopy(secret, 0, secret.length, secret, 0);
            md5.digestBlock(sha1Hash, 0, sha1Hash.length);
            md5Hash = DigestFactory.getHash(md5);

            System.arraycopy(md5Hash, 0, result, outputOffset, Math.min(md5Hash.length, updateCount));

            updateCount -= md5Hash.length;
            outputOffset += md5Hash.length;

            count++;
            baseS++;
        }

        return result;
    }

    /**
     * The buffer a holds A(i) followed by the seed. A(0) is the seed, A(i) is the digest of
     * A(i-1), and each round appends the digest of A(i) plus the seed, trimmed in the last round.
     * With the 20-byte HMAC-SHA1 and amount 48, the rounds give 20, 20 and 8 bytes. hlen treats
     * getDigestSize as a bit count.
     */
    public byte[] computePHash(KeyedHashAlgorithm algorithm, byte[] seed, int amount) throws CryptoFailureException {
        byte[] result = new byte[amount];
        byte[] lastA = seed;
        int hlen = algorithm.getDigestSize()/8;

        byte[] a = new byte[hlen + seed.length];
        System.arraycopy(seed, 0, a, hlen, seed.length);

        int remaining = amount;
        int resultOffset = 0;
        while(remaining > 0) {
            // clone keeps lastA as an array separate from whatever digest returns.
            byte[] newLastA = (byte[]) algorithm.digest(lastA).clone();
            System.arraycopy(newLastA, 0, a, 0, newLastA.length);

            byte[] hashed = (byte[]) algorithm.digest(a).clone();
            int tocount = Math.min(hashed.length, remaining);
            System.arraycopy(hashed, 0, result, resultOffset, tocount);

            resultOffset += tocount;
            remaining -= tocount;
            lastA = newLastA;
        }

        return result;
    }

    /**
     * Encrypts plain with the signing certificate's RSA public key, drops one leading zero byte of
     * the ciphertext and writes the rest to os. TLS 1.0 and later write a length prefix first,
     * while SSL 3.0 writes the bytes alone. Certificates with a key type other than 1 (RSA) throw
     * 278.
     */
    public void writeRsaEncryptedSecret(byte[] plain, HandshakeOutputStream os) throws Exception  {
        KeyStoreEntry cert = signingCertificate;

        if(cert.getKeyType() == 1) {
            RsaKeyParameters key = extractPublicRsaKey(cert);
            byte[] encryptedSecret = CryptoProvider.rsaEncrypt(key, plain);

            int startIndex = 0;
            int count = encryptedSecret.length;
            if(encryptedSecret[0] == 0) {
                startIndex = 1;
                count--;
            }

            if(isTls10OrLater()) {
                os.writeLength(count);
            }
            os.write(encryptedSecret, startIndex, count);
        }
        else {
            throw new ConnectionException(278, "Public Key Encryption only supported with RSA certificates");
        }
    }

    /**
     * Runs CryptoProvider.rsaDecrypt over inData, with the shared 512-bit key when
     * needsEphemeralRsaKey is true and otherwise with the encryption certificate's private key. It
     * then strips one leading zero from the result.
     */
    public byte[] encryptWithPublicKey(byte[] inData) throws Exception {
        KeyStoreEntry cert = encryptionCertificate;

        if(cert.getKeyType() == 1) {
            RsaKeyParameters rsaKey = null;
            if(needsEphemeralRsaKey()) {
                rsaKey = getTemporaryRsaKey();
            }
            else {
                rsaKey = extractPrivateRsaKey(cert);
            }
            byte[] result = CryptoProvider.rsaDecrypt(rsaKey, inData, false);

            return stripLeadingZero(result);
        }
        else {
            throw new ConnectionException(278, "Public Key Encryption only supported with RSA certificates");
        }
    }

    public boolean verifySignature(byte[] expectedVerifyData, byte[] actualVerifyData) throws Exception {
        return verifySignatureWithKey(signingCertificate, expectedVerifyData, actualVerifyData);
    }

    /**
     * For key type 1, verification uses RSA with the combined MD5SHA1 scheme. Otherwise
     * actualVerifyData is read as a DER SEQUENCE of two INTEGERs, r and s. Each loses one leading
     * zero before they are concatenated and checked as a SHA-1 DSA signature.
     */
    public boolean verifySignatureWithKey(KeyStoreEntry cert, byte[] expectedVerifyData, byte[] actualVerifyData) throws Exception {
        if(cert.getKeyType() == 1) {
            RsaKeyParameters rsaKey = extractPublicRsaKey(cert);
            return CryptoProvider.rsaVerify(rsaKey, actualVerifyData, expectedVerifyData, "MD5SHA1");
        }
        else {
            Asn1Reader lr = new Asn1Reader(actualVerifyData);
            lr.readSequence();
            byte[] r = lr.readValue();
            byte[] s = lr.readValue();

            byte[] signature = TlsConstants.concat(stripLeadingZero(r), stripLeadingZero(s));
            return CryptoProvider.dsaVerify(extractPublicDsaKey(cert), signature, expectedVerifyData, "SHA1");
        }
    }

    /**
     * RSA signatures use the encryption certificate's private key and lose one leading zero byte.
     * A DSA signature is split into its first 20 bytes (r) and the rest (s), then re-encoded as
     * two INTEGER elements (tag 2) inside a SEQUENCE (tag 0x30). This reverses the parsing in
     * verifySignatureWithKey.
     */
    public byte[] generateSignature(byte[] hash) throws CryptoFailureException {
        KeyStoreEntry cert = encryptionCertificate;

        if(cert.getKeyType() == 1) {
            RsaKeyParameters key = extractPrivateRsaKey(cert);
            byte[] sd = CryptoProvider.rsaSign(key, hash, "MD5SHA1");
            return stripLeadingZero(sd);
        }
        else {
            byte[] signature = CryptoProvider.dsaSign(extractPrivateDsaKey(cert), hash, "SHA1");
            byte[] r = new byte[20];
            byte[] s = new byte[signature.length - r.length];

            System.arraycopy(signature, 0, r, 0, r.length);
            System.arraycopy(signature, r.length, s, 0, s.length);

            AsnWriter lr = new AsnWriter();
            lr.writeElement(r, 2);
            lr.writeElement(s, 2);
            lr.wrapWithTag(0x30); return lr.toByteArray();
        }
    }

    /**
     * Removes at most one 0x00 byte at index 0 and otherwise returns the same array. The input
     * needs at least one byte, or reading input[0] throws.
     */
    public static byte[] stripLeadingZero(byte[] input) {
        if(input[0] == 0) {
            byte[] result = new byte[input.length-1];
            System.arraycopy(input, 1, result, 0, result.length);
            return result;
        }
        return input;
    }

    /**
     * Copies the private key's numbers into byte arrays. The CRT fields are filled only when the
     * key is an RSAPrivateCrtKey. The cast fails if the certificate's private key is not RSA.
     */
    private RsaKeyParameters extractPrivateRsaKey(KeyStoreEntry privateCertificate) throws ConnectionException, CryptoFailureException {
        if(privateCertificate == null) {
            throw new ConnectionException(278, "Have no Certificate to get private keys from");
        }

        RsaKeyParameters key = new RsaKeyParameters();
        RSAPrivateKey some = (RSAPrivateKey)privateCertificate.getPrivateKey();
        key.modulus = toUnsignedBytes(some.getModulus());
        key.privateExponent = toUnsignedBytes(some.getPrivateExponent());

        if(some instanceof RSAPrivateCrtKey) {
            RSAPrivateCrtKey rsaCrtPrivateKey = (RSAPrivateCrtKey)some;
            key.publicExponent = toUnsignedBytes(rsaCrtPrivateKey.getPublicExponent());
            key.primeP = toUnsignedBytes(rsaCrtPrivateKey.getPrimeP());
            key.primeQ = toUnsignedBytes(rsaCrtPrivateKey.getPrimeQ());

            key.primeExponentP = toUnsignedBytes(rsaCrtPrivateKey.getPrimeExponentP());
            key.primeExponentQ = toUnsignedBytes(rsaCrtPrivateKey.getPrimeExponentQ());
            key.crtCoefficient = toUnsignedBytes(rsaCrtPrivateKey.getCrtCoefficient());
        }

        return key;
    }

    /**
     * Requires an RSA certificate (key type 1) even when explicit rsaParams are set. If the
     * certificate has no public key, an RsaKeyParameters with no fields filled is returned.
     */
    private RsaKeyParameters extractPublicRsaKey(KeyStoreEntry publicCertificate) throws ConnectionException  {

        if(publicCertificate == null || publicCertificate.getKeyType() != 1) {
            throw new ConnectionException(278, "No RSA Public Key Available");
        }
        else if(hasRsaParams) {
            return rsaParams;
        }

        RSAPublicKey some = (RSAPublicKey)publicCertificate.getPublicKey();
        RsaKeyParameters key = new RsaKeyParameters();
        if(some != null) {
            key.modulus = toUnsignedBytes(some.getModulus());
            key.publicExponent = toUnsignedBytes(some.getPublicExponent());
        }
        return key;
    }

    /**
     * Copies x and the domain values p, g and q when they are present. A missing key or missing
     * parameters leaves those fields unfilled rather than throwing.
     */
    private DsaParams extractPrivateDsaKey(KeyStoreEntry privateCertificate) {

        if(privateCertificate == null) {
            throw new ConnectionException(278, "Have no Certificate to get private keys from");
        }

        DSAPrivateKey some = (DSAPrivateKey)privateCertificate.getPrivateKey();
        DsaParams key = new DsaParams();

        DSAParams params = null;

        if(some != null) {
            key.x = toUnsignedBytes(some.getX());
            params = some.getParams();
        }

        if(params != null) {
            key.p = toUnsignedBytes(params.getP());
            key.g = toUnsignedBytes(params.getG());
            key.q = toUnsignedBytes(params.getQ());
        }

        return key;
    }

    /**
     * Unlike the private variant, this requires key type 2 and a non-null public key, throwing 278
     * otherwise, before copying y, p, g and q.
     */
    private DsaParams extractPublicDsaKey(KeyStoreEntry publicCertificate) {
        if(publicCertificate == null || publicCertificate.getKeyType() != 2) {
            throw new ConnectionException(278, "No DSA Public Key Available");
        }

        DSAPublicKey some = (DSAPublicKey)publicCertificate.getPublicKey();

        if(some == null) {
            throw new ConnectionException(278, "No DSA Public Key Available");
        }

        DsaParams key = new DsaParams();
        DSAParams params = null;

        if(some != null) {
            key.y = toUnsignedBytes(some.getY());
            params = some.getParams();
        }

        if(params != null) {
            key.p = toUnsignedBytes(params.getP());
            key.g = toUnsignedBytes(params.getG());
            key.q = toUnsignedBytes(params.getQ());
        }

        return key;
    }

    /**
     * Rereads the value's bytes as a non-negative magnitude and returns its two's-complement form,
     * which starts with 0x00 when the top bit is set. Example: -1 is the byte FF, which is reread
     * as 255 and returned as 00 FF. Null gives null.
     */
    private byte[] toUnsignedBytes(BigInteger input) {
        if(input == null) {
            return null;
        }
        BigInteger modInt = new BigInteger(1, input.toByteArray());

        byte[] result = modInt.toByteArray();
        return result;
    }

    static {
        // Runs when the class loads, so getTemporaryRsaKey always has a lock to synchronise on.
        rsaKeyLock = new Object();
        rsaKeyReady = false;
    }
}
