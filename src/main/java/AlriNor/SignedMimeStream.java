/*
 * Produces a signed-MIME body as an input stream: an opening boundary line, then the source
 * content unchanged, then a PKCS #7 signature part and a closing boundary. fillBuffer advances a
 * small state machine and refills one shared buffer, which all the read methods drain through
 * position and length. The signature is built by static helpers. They parse the signer
 * certificates, map the hash code to an algorithm identifier and build one signer-info per signer.
 * They optionally attach certificates, then encode the outer content-info wrapper. Any failure
 * that is not already a CryptoException is wrapped with code 220.
 */
package AlriNor;

import java.io.IOException;
import java.io.InputStream;

/**
 * A stream encoder for Signed-MIME files.
 */
public class SignedMimeStream extends InputStream {

    private ContentSource source = null;

    /**
     * Count of valid bytes in buffer and index of the next one; once position reaches length, the
     * next read calls fillBuffer.
     */
    private int length = 0;
    private byte[] buffer = null;
    private int position = 0;

    /**
     * The constructor stores this with a leading "--" so it can be written directly as a delimiter
     * line.
     */
    private String boundary = "";

    /**
     * 0 before the opening boundary, 1 while copying content, 3 while building the signature part,
     * 4 afterwards; in state 4 no case matches, length stays 0, and the reads report end of
     * stream.
     */
    private int state = 0;

    private KeyStoreEntry signer = null;
    private KeyStoreEntry otherSigner = null;

    private int hashAlgorithm = 0;
    private boolean includeChain = true;

    private boolean binary;
    private boolean signedAttributes;
    private boolean includeCertificates;


    /**
     * Create a Signed-MIME stream encoder.
     */
    SignedMimeStream(ContentSource source, String boundary, boolean binary,
            boolean signedAttributes, boolean includeCertificates,
            boolean includeChain, int hashAlgorithm, KeyStoreEntry signer,
            KeyStoreEntry otherSigner) {

        this.source = source;
        this.boundary = "--" + boundary;
        this.binary = binary;
        this.signedAttributes = signedAttributes;
        this.includeCertificates = includeCertificates;
        this.includeChain = includeChain;

        this.hashAlgorithm = hashAlgorithm;
        this.signer = signer;
        this.otherSigner = otherSigner;

    } // SignedMimeStream()


    /**
     * Reads a byte.
     * @return A data byte.
     * @throws java.io.IOException
     */
    public int read() throws IOException {

        if (position >= length) {

            fillBuffer();

            if (length == 0) return -1;
        }

        // Masking maps the signed byte to 0..255, so a data byte of 0xFF is not confused with the
        // -1 end marker.
        return buffer[position++] & 0xFF;

    } // read()


    /**
     * Reads bytes into an array.
     * @param target A byte array.
     * @return The number of bytes read.
     * @throws IOException
     */
    public int read(byte[] target) throws IOException {
        return read(target, 0, target.length);
    } // read()


    /**
     * Reads bytes into an array.
     * @param target A byte array.
     * @param start The start position.
     * @param maxLength The maximum length.
     * @return The number of bytes read, or -1 at the end of the stream.
     * @throws IOException
     */
    public int read(byte[] target, int start, int maxLength) throws IOException {

        int bytesRead = 0;

        while (bytesRead < maxLength) {

            if (this.position >= this.length) fillBuffer();

            // A refill that produced nothing means every part has been emitted, so the loop ends
            // with what was copied so far.
            if (this.length <= 0) break;

            int bytesToRead = Math.min(maxLength - bytesRead, length - position);

            System.arraycopy(this.buffer, position, target, start + bytesRead, bytesToRead);

            bytesRead += bytesToRead;

            this.position += bytesToRead;
        }

        // -1 is returned only when nothing was copied and at least one byte was requested; a
        // zero-length request returns 0 even at the end.
        return bytesRead == 0 && maxLength > 0 ? -1 : bytesRead;

    } // read()


    /**
     * Returns the number of bytes currently available.
     * @return The number of bytes currently available.
     * @throws IOException
     */
    public int available() throws IOException {

        // Adds the unread bytes in the current buffer to what the source reports; boundary and
        // signature bytes not yet built are not counted, and a negative sum becomes 0.
        int count = length - position + source.available();        

        return count > 0 ? count : 0;

    }


    /**
     * Closes the source stream.
     * @throws IOException
     */
    public void close() throws IOException {
        source.close();
    } // close()


    //
    // helper method(s)
    //

    private void fillBuffer() throws IOException {

        // Clearing these first means any state that produces no bytes leaves length 0, which the
        // read methods treat as the end.
        position = 0;
        length = 0;

        switch (state) {
            case 0:
                buffer = EncodingUtil.toBytes(boundary + "\r\n");
                length = buffer.length;
                state = 1;
                break;
            case 1:

                // read the next chunk of the content
                buffer = new byte[65536];
                // Each content chunk gets a new 64 KiB buffer and is passed on byte for byte.
                length = source.read(buffer);

                // When the source is exhausted there is no break, so control falls into case 3 in
                // this same call and returns the signature part instead of an empty read.
                if (length <= 0) {
                    state = 3;
                } else {
                    break;
                }

            case 3:

                MimeWriter mime = new MimeWriter();

                mime.write(MimeConstants.NEW_LINE);
                mime.write(boundary);
                mime.write(MimeConstants.NEW_LINE);

                mime.write("Content-Type: application/pkcs7-signature;  \tname=\"smime.p7s\"\r\n");
                mime.write("Content-Disposition: attachment; filename=\"smime.p7s\"\r\n");
                if (binary) {
                    mime.write("Content-Transfer-Encoding: binary\r\n\r\n");
                }
                else {
                    mime.write("Content-Transfer-Encoding: base64\r\n\r\n");
                }

                byte[] hash = null;
                // The digest is requested only after the source has reported no more data, so all
                // content has already passed through this stream.
                if (hashAlgorithm != 0) {
                    hash = source.getDigest();
                }

                byte[] sigBytes = sign(hash);

                // Binary mode writes the raw signature bytes; otherwise Base64 text of them is
                // written.
                mime.write(binary ? sigBytes : EncodingUtil.encodeBase64(sigBytes, 0, sigBytes.length, true));

                mime.write(MimeConstants.END_OF_PART);

                // The closing delimiter is the boundary plus a trailing "--"; boundary "abc" gives
                // "--abc--".
                mime.write(boundary + "--");
                mime.write(MimeConstants.NEW_LINE);

                buffer = mime.toByteArray();
                length = buffer.length;

                state = 4;
                break;
        }

    } // fillBuffer()


    //
    // sign methods
    //
    public byte[] sign(byte[] hash) throws CryptoException {
        // Signs with the settings given to the constructor; hash is the source digest, or null
        // when hashAlgorithm is 0.
        return buildSignedData(hash, signer, hashAlgorithm, signedAttributes,
                includeCertificates, includeChain, otherSigner);
    }


    /**
     * Certificates are parsed, the algorithm is resolved and the signer-infos are built before the
     * structure is filled, so a bad certificate or hash code fails before anything is encoded.
     */
    public static byte[] buildSignedData(byte[] hash,
            KeyStoreEntry signer, int hashAlgo,
            boolean signedAttributes, boolean includeCertificates,
            boolean includeChain, KeyStoreEntry otherSigner)
            throws CryptoException {

        byte[] rawData;

        try {

            // parse the signer certificate
            SequenceCodec2 signerCert = parseCertificate(signer);

            // parse the second signer certificate
            SequenceCodec2 otherCert = otherSigner == null ? null :
                parseCertificate(otherSigner);

            // get the digest algorithm
            DigestAlgorithm digestAlg = digestAlgorithm(hashAlgo);

            // build the signer-info for the main signer
            SignerInfo signerInfo = buildSignerInfo(hash, digestAlg, signedAttributes,
                    signerCert, signer);

            // build the signer-info for the second signer
            SignerInfo nonSignerInfo =
                    otherSigner == null ? null :
                    buildSignerInfo(hash, digestAlg, signedAttributes, otherCert,
                    otherSigner);

            SignedData signedData = new SignedData();

            // version
            signedData.version.value = 1;


            // digest algorithms
            signedData.digestAlgorithms.add(digestAlg);


            // encapsulated content
            signedData.contentInfo.contentType.value = "1.2.840.113549.1.7.1";
            signedData.contentInfo.content.value = new AlgorithmParams();
            // The encapsulated content is marked absent, so the signed data carries only a
            // content-type identifier and not the data itself.
            signedData.contentInfo.content.setPresent(false);


            // certificates
            if (includeCertificates) {

                CertificateSet certs = new CertificateSet();

                // add signer
                addCertificates(certs, signer, signerCert, includeChain);

                // add second signer
                if (otherSigner != null) {
                    addCertificates(certs, otherSigner, otherCert, includeChain);
                }

                signedData.certificates = certs;
            }


            // This runs whether or not certificates were added, so when includeCertificates is
            // false the certificates field is marked absent from the encoding.
            signedData.certificates.setPresent(includeCertificates);


            // signer info
            signedData.signerInfos.add(signerInfo);

            // second signer info
            if (otherSigner != null) {
                // The second signer-info follows the main one, in the same order as their
                // certificates were added.
                signedData.signerInfos.add(nonSignerInfo);
            }


            // build the content info wrapper
            ContentInfoValue contentInfo = new ContentInfoValue();
            contentInfo.contentType.value = "1.2.840.113549.1.7.2";
            contentInfo.content.value = signedData;


            // encode
            rawData = contentInfo.encode();

        }
        catch (Exception e) {
            // CryptoExceptions, such as codes 194 and 10280 from the helpers, pass through
            // unchanged; anything else is wrapped with code 220 and its description.
            if (e instanceof CryptoException) {
                throw (CryptoException)e;
            }
            else {
                throw new CryptoException(220, "Unable to prepare signature: " + CryptoException.describe(e));
            }
        }


        return rawData;

    } // buildSignedData()


    /**
     * Without attributes the given content hash is signed directly. With attributes, three are
     * added: content type, signing time and a message digest holding hash. The digest of their
     * encoding is then signed instead of hash.
     */
    public static SignerInfo buildSignerInfo(byte[] hash, DigestAlgorithm digestAlg,
        boolean includeAttribs, SequenceCodec2 cert, KeyStoreEntry encodedData) {

        SignerInfo info = new SignerInfo();

        byte[] sigMine = hash;

        if (includeAttribs) {

            info.signedAttributes.setPresent(true);

            CmsAttribute contentType = new CmsAttribute();
            contentType.type.value = "1.2.840.113549.1.9.3";
            {
                ObjectId oid = new ObjectId();
                oid.value = "1.2.840.113549.1.7.1";

                contentType.values.add(oid);
            }

            info.signedAttributes.add(contentType);

            CmsAttribute signingTime = new CmsAttribute();
            signingTime.type.value = "1.2.840.113549.1.9.5";
            {
                SigningTime st = new SigningTime();

                // The signing time comes from the clock when this runs, so repeated calls give
                // different attribute bytes and signatures.
                st.setToNow();

                signingTime.values.add(st);
            }

            info.signedAttributes.add(signingTime);

            CmsAttribute signingDigest = new CmsAttribute();
            signingDigest.type.value = "1.2.840.113549.1.9.4";
            {
                BodyField mdd = new BodyField();
                mdd.data = hash;

                signingDigest.values.add(mdd);
            }

            info.signedAttributes.add(signingDigest);

            // encode the attributes with a SET tag
            byte[] atd = info.signedAttributes.encode();
            // Only the leading tag byte is replaced; length and contents stay the same, and the
            // digest below is taken over these retagged bytes.
            atd[0] = 0x31;

            // compute the digest
            sigMine = computeDigest(atd, digestAlg.algorithm.value);

        }

        // sign the digest
        DigestInfoWriter noa = new DigestInfoWriter();
        // The digest and its algorithm identifier are encoded together, and those encoded bytes
        // are what the signing key signs.
        noa.digestAlgorithm.algorithm = digestAlg.algorithm;
        noa.digest.data = sigMine;

        // RSA sign
        byte[] sigRaw = RsaSigner.sign(
                noa.encode(), encodedData.getSigningKey(), encodedData.getSigningKeyParameters(), true);

        info.version.value = 1;

        // The signer is identified by issuer and serial number from the parsed certificate header,
        // not by the key entry.
        info.signerId.issuer = cert.headerCodec.issuer;
        info.signerId.serialNumber = cert.headerCodec.serialNumber;

        info.digestAlgorithm = digestAlg;

        info.signatureAlgorithm.algorithm.value = "1.2.840.113549.1.1.1";

        info.signature.data = sigRaw;

        return info;

    } // buildSignerInfo()


    /**
     * Maps hash codes 1 to 6 to SHA-1, MD5, SHA-224, SHA-256, SHA-384 and SHA-512; any other
     * value, 0 included, throws with code 194.
     */
    public static DigestAlgorithm digestAlgorithm(int hashAlgo) {

        DigestAlgorithm digestAlg = new DigestAlgorithm();

        if (hashAlgo == 1) {
            // SHA-1
            digestAlg.algorithm.value = "1.3.14.3.2.26";
        }
        else if (hashAlgo == 2) {
            // MD5
            digestAlg.algorithm.value = "1.2.840.113549.2.5";
        }
        else if (hashAlgo == 4) {
            // SHA-256
            digestAlg.algorithm.value = "2.16.840.1.101.3.4.2.1";
        }
        else if (hashAlgo == 5) {
            // SHA-384
            digestAlg.algorithm.value = "2.16.840.1.101.3.4.2.2";
        }
        else if (hashAlgo == 6) {
            // SHA-512
            digestAlg.algorithm.value = "2.16.840.1.101.3.4.2.3";
        }
        else if (hashAlgo == 3) {
            // SHA-224
            digestAlg.algorithm.value = "2.16.840.1.101.3.4.2.4";
        }
        else {
            throw new CryptoException(194, "Unrecognized hash algorithm.");
        }


        // return the algorithm id
        return digestAlg;

    } // digestAlgorithm()


    /**
     * Decodes the entry's encoded certificate; any decoding failure becomes a CryptoException with
     * code 10280 whose message names the issuer and serial number.
     */
    public static SequenceCodec2 parseCertificate(KeyStoreEntry encodedData) {

        SequenceCodec2 cert = new SequenceCodec2();

        try {
            cert.decodeAll(encodedData.getEncoded());
        }
        catch (Exception e) {
            throw new CryptoException(10280, "Unable to parse certificate." +
                    "(Issuer=" + encodedData.getIssuer() +
                    ", SerialNum=" + encodedData.getSerialNumber() + ")");
        }

        return cert;

    } // parseCertificate()


    /**
     * Adds the given parsed certificate first, then the chain entries when includeChain is set and
     * the entry returns a chain.
     */
    public static void addCertificates(CertificateSet set, KeyStoreEntry encodedData,
            SequenceCodec2 cert, boolean includeChain) {

        CertificateHolder c = new CertificateHolder();

        c.certificate = cert;

        set.add(c);


        // if there's a chain, add it
        KeyStoreEntry[] chain = includeChain ? encodedData.getChain() : null;

        if (chain != null) {

            // The loop starts at index 1, so chain[0] is never added; a chain of length 0 or 1
            // adds nothing beyond cert.
            for (int i = 1; i < chain.length; i++) {

                CertificateHolder ch = new CertificateHolder();

                ch.certificate = parseCertificate(chain[i]);

                set.add(ch);
            }

        }

    } // addCertificates()


    /**
     * The reverse of digestAlgorithm: it maps the identifier back to a hash name for HashEngine,
     * so both lists must cover the same algorithms, and an unknown identifier fails with code 220.
     */
    private static byte[] computeDigest(byte[] data, String algo) throws CryptoException {

        String algorithmName = "";

        if (algo.equals("1.2.840.113549.2.5")) {

            // MD5
            algorithmName = "md5";

        }
        else if (algo.equals("1.3.14.3.2.26")) {

            // SHA-1
            algorithmName = "sha1";

        }
        else if (algo.equals("2.16.840.1.101.3.4.2.1")) {

            // SHA-256
            algorithmName = "sha-256";

        }
        else if (algo.equals("2.16.840.1.101.3.4.2.2")) {

            // SHA-384
            algorithmName = "sha-384";

        }
        else if (algo.equals("2.16.840.1.101.3.4.2.3")) {

            // SHA-512
            algorithmName = "sha-512";

        }
        else if (algo.equals("2.16.840.1.101.3.4.2.4")) {

            // SHA-224
            algorithmName = "sha-224";

        }
        else {
            throw new CryptoException(220, "Unable to compute message digest.");
        }

        // compute the hash
        try {
            return HashEngine.hash(algorithmName, data);
        }
        catch (ProviderException e) {
            // Provider failures become a CryptoException, which buildSignedData passes through
            // without rewrapping.
            throw new CryptoException(e);
        }

    } // computeDigest()


}
