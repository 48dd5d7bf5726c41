/*
 * Decrypts an enveloped, optionally compressed, message as a stream. update holds back the first
 * 512 bytes to detect compression, then feeds decompressed bytes to the parser along with any
 * unparsed leftovers. processInput receives encrypted content; on its first call, initCipher finds
 * the matching recipient info, RSA-decrypts the content key and builds the cipher. Content is
 * staged in a 64 KB buffer and decrypted in chunks. The last block is always held back, so finish
 * can pass it to doFinal after the parser reports completion.
 */
package AlriNor;

import java.math.BigInteger;
import java.util.Hashtable;
import java.util.Vector;

class EnvelopedDecryptStream implements KeyProvider {
	/**
	 * Candidate certificates, searched in insertion order, with the constructor's recipient first.
	 */
	private Vector recipients = new Vector();
	private DataOutputSink output = null;
	private PkcsContentParser parser = null;
	private PlatformCipher cipher = null;
	private RsaKeyTransport rsa = new RsaKeyTransport();
	/**
	 * Maps issuer attribute OIDs to short names, which are used to render issuer text for the
	 * listener and error messages.
	 */
	protected Hashtable oidNames = new Hashtable();
	public EnvelopedDecryptStream(DecryptListener listener, DataOutputSink output, KeyStoreEntry recipient, String strRecipientSerialNumber, String strRecipientSki) {
		this.listener = listener;
		this.output = output;
		recipients.clear();
		recipients.add(recipient);
		parser = new PkcsContentParser(this);
		strSerialNumber = strRecipientSerialNumber;
		strSki = strRecipientSki;
		
		//add common OIDs
		MapUtil.put(oidNames, "1.2.840.113549.1.9.1", "E");
		MapUtil.put(oidNames, "2.5.4.3", "CN");
		MapUtil.put(oidNames, "2.5.4.6", "C");
		MapUtil.put(oidNames, "2.5.4.7", "L");
		MapUtil.put(oidNames, "2.5.4.8", "S");
		MapUtil.put(oidNames, "2.5.4.9", "STREET");
		MapUtil.put(oidNames, "2.5.4.10", "O");
		MapUtil.put(oidNames, "2.5.4.11", "OU");
		MapUtil.put(oidNames, "2.5.4.12", "T");
		MapUtil.put(oidNames, "2.5.4.17", "PostalCode");
		
		// The recipient is already in the candidate list when this check runs. A missing
		// certificate aborts construction with error 222.
		if (recipient == null || !recipient.hasCertificate()) throw new CryptoException(222, "No digital id was specified.");
		String strSubjectCert = recipient.getSerialNumber(); 
		
		// Construction succeeds if any way to identify the recipient exists: an explicit serial,
		// an SKI, or the certificate's own serial number.
		if (!(strRecipientSerialNumber == null || strRecipientSerialNumber.length() == 0) || (!(strRecipientSki == null || strRecipientSki.length() == 0)) || (!(strSubjectCert == null || strSubjectCert.length() == 0))) return;
		
		throw new CryptoException(201, "No recipient info could be matched with this certificate.  Please select another certificate or set the RecipientCert configuration.");
	} 
	
	/**
	 * Extra candidates are tried by initCipher after the ones already added.
	 */
	public void addRecipient(KeyStoreEntry recipient) {
		recipients.add(recipient);
	}
	
	public String getAlgorithm() {
		return strAlgorithm;
	}

	/**
	 * Stays true until 512 bytes have arrived, or until finish flushes a shorter header, so
	 * compression detection sees enough bytes.
	 */
	boolean bHeaderPending = true;
	ByteAccumulator headerBuffer = new ByteAccumulator();
	StreamDecompressor decompressor = null;
	public int update(byte[] input, int offset, int length) {
		if (bHeaderPending) {
			if (headerBuffer != null) {
				headerBuffer.writeRange(input, offset, length);
	
				// Nothing is parsed until 512 bytes are collected. For example, two 300-byte calls
				// return 0 and then parse all 600 bytes together.
				if (headerBuffer.size() < 512)
					return 0;
				
				input = headerBuffer.toByteArray();
				offset = 0;
				length = input.length;
				// Nulling the buffer marks the header as consumed, so finish will not feed it
				// again.
				headerBuffer = null;
			}
			
			if (CompressionUtil.isCompressed(input, offset, length))
				decompressor = new StreamDecompressor();
	
			bHeaderPending = false;
		}

		// Once compression is detected, every later chunk is decompressed, and the decompressor's
		// output replaces the input.
		if (decompressor != null) {
			input = decompressor.decompress(input, offset, length);
			offset = 0;
			length = input.length;
		}

		// The previous call's unparsed tail is prepended so the parser sees contiguous bytes.
		// parse returns how many bytes it consumed, and the rest are kept. For example, 10 pending
		// plus 100 new with 95 consumed leaves 15 pending.
		byte[] data = new byte[pending.length + length];
		System.arraycopy(pending, 0, data, 0, pending.length);
		System.arraycopy(input, offset, data, pending.length, length);
		int h = parser.parse(data, 0);
		pending = new byte[data.length - h];
		System.arraycopy(data, h, pending, 0, data.length - h);
		return h;
	}


	byte[] pending = new byte[0];
	private int bufferedCount = 0;
	/**
	 * A staging buffer that lets the cipher work on large chunks instead of many small calls.
	 */
	private byte[] aInputBuffer = new byte[65536];
	public void processInput(byte[] data, int offset, int length) {
		// The cipher is built only when content first arrives, because initCipher reads the
		// recipient infos from the parser's parsed envelope.
		if (null == cipher) {
			initCipher();
		}
		
		// The test is strictly less-than, so a chunk that would exactly fill the buffer triggers
		// decryption. For example, 65000 buffered plus 536 new equals 65536, so all 65536 bytes go
		// to decryptBlock.
		if (bufferedCount + length < aInputBuffer.length) {
			System.arraycopy(data, offset, aInputBuffer, bufferedCount, length);
			bufferedCount += length;
		} else {
			byte[] dataToCrypt = new byte[bufferedCount + length];
			System.arraycopy(aInputBuffer, 0, dataToCrypt, 0, bufferedCount);
			System.arraycopy(data, offset, dataToCrypt, bufferedCount, length);
			decryptBlock(dataToCrypt, 0, dataToCrypt.length);
			bufferedCount = 0;
		}
	}


	
	/**
	 * An RDN counts as matched when it has at least one attribute and every attribute value occurs
	 * as a substring of strSerial. The method returns true if any RDN matched. As a side effect,
	 * it prepends "Name=value" for each attribute to strIssuer[0].
	 */
	private static boolean matchRecipient(String strSerial, IssuerAndSerial certData, Hashtable oidNames, String[] strIssuer){
		boolean bFound = false;
				
		Vector vRdnSequences = certData.issuer.rdnSequence.items;
		for (int n = 0; n < vRdnSequences.size(); n++) {
			Vector vAts = ((RdnSequence)vRdnSequences.get(n)).items;
			boolean bFoundThisOne = vAts.size() > 0;
			for (int i = 0; i < vAts.size(); i++) {
				RelativeDistinguishedName at = (RelativeDistinguishedName)vAts.get(i);
				String oid = at.type.oid;
				// ASN.1 tag 30 is BMPString, which is decoded as UTF-16BE. Other string types go
				// through toText.
				String strValue = ((at.value.tag == 30 ? ByteUtil.decode(at.value.content, "UTF-16BE") : ByteUtil.toText(at.value.content)));
				
				if (strSerial.indexOf(strValue) == -1) {
				    bFoundThisOne = false;
				}
				
				String oidName = oid;
				if (MapUtil.get(oidNames, oid) != null)
				    oidName = (String)MapUtil.get(oidNames, oid);
				
				
				// Prepending reverses attribute order: visiting CN=a and then O=b yields "O=b,
				// CN=a".
				strIssuer[0] = (oidName+"="+strValue+(strIssuer[0].length() > 0 ? ", " + strIssuer[0] : strIssuer[0]));
			}
			bFound |= bFoundThisOne;
		}
				
		return bFound;
	}


	/**
	 * Chooses the target serial from the configured serial or SKI. If neither is set, it requires
	 * at least one candidate certificate with a non-empty serial. Any failure in this method is
	 * rethrown as DecryptException 192.
	 */
	private void initCipher() {
		String strRecipientSerial = "";
		BigInteger serial = null;
		
		try {
			if (strSerialNumber != null && strSerialNumber.length() > 0) {
				KeyStoreEntry c = new KeyStoreEntry(7, strSerialNumber, "", "*");
				strRecipientSerial = c.getIssuer();
				serial = new BigInteger(c.getSerialNumber(), 16);
			}
			else
			if (strSki != null && strSki.length() > 0) {
				KeyStoreEntry c = new KeyStoreEntry(6, strSki, "", "*");
				strRecipientSerial = c.getIssuer();
				serial = new BigInteger(c.getSerialNumber(), 16);
			}
			else {
				boolean bByteString = true;
				// The loop stops at the first candidate that has a serial, so the check fails only
				// when all of them lack one.
				for (int i = 0; bByteString && i < recipients.size(); i++)
					bByteString = ByteUtil.isEmpty(((KeyStoreEntry)recipients.get(i)).getSerialNumber());
				
				if (bByteString)
					throw new CryptoException(201, "No recipient info could be matched with this certificate.  Please select another certificate or set the RecipientCert configuration.");				
			}
						
			if (!(parser.innerContent.inner instanceof EnvelopedDataParser))
				throw new CryptoException(193, "Data is not encrypted data!");
			
			
			EnvelopedDataParser envelopedData = (EnvelopedDataParser)parser.innerContent.inner;
			
			// The encrypted payload must be plain data, which has content type
			// 1.2.840.113549.1.7.1.
			if (!envelopedData.encryptedContentInfo.contentType.oid.equals("1.2.840.113549.1.7.1"))
				throw new CryptoException(193, "Unrecognized encrypted content type.");
			
			strAlgorithm = envelopedData.encryptedContentInfo.contentEncryptionAlgorithm.oid.oid;
			
			//"1.2.840.113549.3.7" - 3DES, "1.2.840.113549.3.2" - RC2, "1.2.840.113549.3.4" - RC4, "1.3.14.3.2.7" - DES 
			if (!strAlgorithm.equals("1.2.840.113549.3.7") && !strAlgorithm.equals("1.2.840.113549.3.2") && !strAlgorithm.equals("1.2.840.113549.3.4") && !strAlgorithm.equals("1.3.14.3.2.7") &&
			    !strAlgorithm.equals("2.16.840.1.101.3.4.1.2") && !strAlgorithm.equals("2.16.840.1.101.3.4.1.22") && !strAlgorithm.equals("2.16.840.1.101.3.4.1.42"))
				throw new CryptoException(194, "Unrecognized encryption algorithm.");
			
			
			//get init vector
			byte[] init_vector = null;
			BerElement obVector = envelopedData.encryptedContentInfo.contentEncryptionAlgorithm.parameters;
			
			// For 3DES, DES and AES the parameters' content is the IV itself. RC2 parameters are
			// decoded as a structure that holds the IV. RC4 gets no IV.
			if (strAlgorithm.equals("1.2.840.113549.3.7") || strAlgorithm.equals("1.3.14.3.2.7") || strAlgorithm.startsWith("2.16.840.1.101.3.4.1")) {
				init_vector = obVector.content;
			}
			else
			if (strAlgorithm.equals("1.2.840.113549.3.2")){
				byte[] abVector = obVector.getContentBytes();
				CbcParams cbcParams = new CbcParams();
				cbcParams.decode(abVector);
				init_vector = cbcParams.iv.content;
				cbcParams.reset();
			}	
		
			// AES requires a 16-byte IV, and every other algorithm except RC4 requires an 8-byte
			// IV.
			if (strAlgorithm.startsWith("2.16.840.1.101.3.4.1") && init_vector.length != 16)
				throw new CryptoException(192, "Length of initialization vector must be 16.");
			if ((!(strAlgorithm.equals("1.2.840.113549.3.4") || strAlgorithm.startsWith("2.16.840.1.101.3.4.1")))&& init_vector.length != 8)
				throw new CryptoException(192, "Length of initialization vector must be 8.");
			
			if (envelopedData.recipientInfos.size() == 0)
				throw new CryptoException(192, "No RecipientInfos specified!");	
			
			
			RecipientInfo recipientInfo = null;
			int recipient = -1;
			int recipientCert = -1;
			boolean bRecipFound = false;
			String strFlatIssuers = "";
			
			for (int n = 0; n < envelopedData.recipientInfos.size(); n++ ) {
				
				byte[] abSerial = ((RecipientInfo)envelopedData.recipientInfos.get(n)).issuerAndSerial.serialNumber.content; 
				// Passing the bytes through BigInteger makes the comparison ignore leading zeros
				// in the encoding. For example, content 80 and 00 80 both become 00 80.
				byte[] serialnumber = new BigInteger(1, abSerial).toByteArray();
				
				String strSerialNumber = new BigInteger(1, abSerial).toString(16).toUpperCase();
				// The hex form is padded to an even length for reporting, so bytes 0A BC print as
				// "0ABC".
				strSerialNumber = (strSerialNumber.length() % 2 == 1 ? "0" + strSerialNumber : strSerialNumber);
					
				String[] strIssuer = new String[1];
				strIssuer[0] = "";
				bRecipFound = false;
				boolean bIssuerFound = false;
				// With an explicit serial or SKI, a match is credited to the last certificate in
				// the candidate list.
				if (serial != null && equalBytes(serialnumber, serial.toByteArray())) {
					bRecipFound = true;
					bIssuerFound = matchRecipient(strRecipientSerial, ((RecipientInfo)envelopedData.recipientInfos.get(n)).issuerAndSerial, oidNames, strIssuer);
					recipient = n;
					recipientCert = recipients.size() - 1;

				}
				else {
					for (int i = 0; i < recipients.size(); i++) {
						KeyStoreEntry cert = (KeyStoreEntry)recipients.get(i);
						String strCertSki = cert.getSerialNumber();
						if (ByteUtil.isEmpty(strCertSki))
							continue;
						serial = new BigInteger(strCertSki, 16);
						if (equalBytes(serialnumber, serial.toByteArray())) {
							bRecipFound = true;
							recipient = n;
							recipientCert = i;
							strRecipientSerial = cert.getIssuer();
							bIssuerFound = matchRecipient(strRecipientSerial, ((RecipientInfo)envelopedData.recipientInfos.get(n)).issuerAndSerial, oidNames, strIssuer);
							
							if (bIssuerFound)
								break;
							
						}
					}
				}
				
				
				// When no serial matched, issuer text is still built, so the listener and the
				// error message can describe this recipient.
				if (ByteUtil.isEmpty(strIssuer[0]))
					bIssuerFound = matchRecipient(strRecipientSerial, ((RecipientInfo)envelopedData.recipientInfos.get(n)).issuerAndSerial, oidNames, strIssuer);
				
				
				// The listener hears about every recipient info that is examined, including those
				// that do not match.
				if (listener != null)
					listener.fireRecipientInfo(strIssuer[0], strSerialNumber, strAlgorithm);
				
				// A recipient info is taken immediately only when both serial and issuer match.
				// Others are appended to the error text.
				if (bRecipFound && bIssuerFound) {
					recipientInfo = (RecipientInfo)envelopedData.recipientInfos.get(n);
					break;
				}
				else {
					strFlatIssuers += "\r\nRecipient SerialNumber: "+strSerialNumber+";  ";
					strFlatIssuers += "Recipient Issuer: "+strIssuer[0]+"";
				}
			}
			
						
			// If some serial matched but its issuer did not, the last serial-matched recipient
			// info is used anyway.
			if (recipientInfo == null && recipient != -1) {
				recipientInfo = (RecipientInfo)envelopedData.recipientInfos.get(recipient);
			}
			
			// The detailed list of usable certificates goes to the listener's error event, while
			// the exception carries a short message.
			if (recipientInfo == null) {
			    String strMessage = "This certificate cannot be used to decrypt this message. The message can be decrypted with one of the following certificates:" + strFlatIssuers;
				if (listener != null)
					listener.fireError(201, strMessage);
				throw new CryptoException(201, "This certificate cannot be used to decrypt this message. Check the error event for more detailed information.");
			}
			
			// Only RSA key transport (1.2.840.113549.1.1.1) is accepted for unwrapping the content
			// key.
			if (!recipientInfo.keyEncryptionAlgorithm.oid.oid.equals("1.2.840.113549.1.1.1"))
				throw new CryptoException(194, "Unrecognized secret key encryption algorithm. Please use RSA.");
				
			byte[] encryptedKey = recipientInfo.encryptedKey.content;

			
			KeyStoreEntry cert = (KeyStoreEntry)recipients.get(recipientCert); 
			byte[] decryptedKey = rsa.decrypt(encryptedKey, cert.getPublicKey(), cert.getPrivateKey());
			
			CipherAlgorithm algorithm = null;
			
			if (strAlgorithm.equals("1.2.840.113549.3.7"))
				algorithm = CipherAlgorithm.create("3des");
			else if (strAlgorithm.equals("1.2.840.113549.3.2"))
				algorithm = CipherAlgorithm.create("rc2");
			else if (strAlgorithm.equals("1.3.14.3.2.7"))
				algorithm = CipherAlgorithm.create("des");
			else if (strAlgorithm.equals("1.2.840.113549.3.4"))
				algorithm = CipherAlgorithm.create("rc4");
			else if (strAlgorithm.startsWith("2.16.840.1.101.3.4.1")) 
				algorithm = CipherAlgorithm.create("aes");
			CipherAlgorithm.setMode(algorithm, 2);
			cipher = algorithm.createCipher(decryptedKey, init_vector);
			
			// This one-block buffer receives the tail that decryptBlock holds back for doFinal.
			cipherBlock = new byte[cipher.getBlockSize()];
		}
		catch (Exception ex) {
		    String strMessage = "Unable to decrypt message: " + CryptoException.describe(ex);
			throw new DecryptException(192, strMessage);
		}
	}
	
	/**
	 * Steps run in this order: feed a short header that never reached 512 bytes, decrypt whatever
	 * is staged, require a complete parse, then finalize the held-back block. A doFinal failure,
	 * such as bad padding, is reported as error 192.
	 */
	public void finish() {
		if (bHeaderPending && headerBuffer != null && headerBuffer.size() > 0) {
			byte[] data = headerBuffer.toByteArray();
			headerBuffer = null;
			update(data, 0, data.length);
		}
		
		if (bufferedCount > 0) {
			decryptBlock(aInputBuffer, 0, bufferedCount);
		}

		if (!parser.complete)
			throw new DecryptException(447, "No more data.");

		byte[] abInput = null;
		try {
			abInput = cipher.doFinal(cipherBlock, 0, cipherBlockLength);
		} catch (Exception ex) {
			throw new DecryptException(192, "Could not decode message.");
		}
		output.write(abInput, 0, abInput.length);
	}
	
	byte[] cipherBlock = null;
	int cipherBlockLength = 0;
	/**
	 * Joins the held-back bytes with the new data, keeps back the final partial block (or a full
	 * block when the length divides evenly), and decrypts the rest. With a block size of 8,
	 * holding 8 and receiving 20 gives 28, so 4 are kept and 24 decrypted; 32 bytes would keep 8
	 * and decrypt 24.
	 */
	private void decryptBlock(byte[] dataToCrypt, int offset, int length){
		blockBuffer.reset();
		blockBuffer.writeRange(cipherBlock, 0, cipherBlockLength);
		blockBuffer.writeRange(dataToCrypt, offset, offset+length);

		cipherBlockLength = blockBuffer.size() % cipher.getBlockSize();
		cipherBlockLength = (cipherBlockLength > 0 ? cipherBlockLength : cipher.getBlockSize());

		int len = blockBuffer.size() - cipherBlockLength;
		System.arraycopy(blockBuffer.toByteArray(), len, cipherBlock, 0, cipherBlockLength);
		byte[] decryptData = new byte[len];
		int cipherLength = 0;
		try {
			cipherLength = cipher.update(blockBuffer.toByteArray(), 0, len, decryptData, 0);
		} catch (Exception ex) {
			throw new DecryptException(220, "Unknown crypto error: " + CryptoException.describe(ex));
		}

		// update may produce fewer bytes than it was given, so only cipherLength bytes are
		// written.
		output.write(decryptData, 0, cipherLength);
	}
	
	
	/**
	 * Compares two byte arrays. Two nulls count as equal, and a single null is unequal.
	 */
	public static boolean equalBytes(byte[] b1, byte[] b2) {
		if (b1 == null && b2 == null)
			return true;
		if (b1 == null || b2 == null)
			return false;
		if (b1.length != b2.length)
			return false;
		for (int i = 0; i < b1.length; i++) {
			if (b1[i] != b2[i])
				return false;
		}
		return true;
	}
	
	/**
	 * Set by initCipher, so getAlgorithm returns null until content has arrived.
	 */
	private String strAlgorithm;
	private String strSerialNumber;
	private String strSki = "";
	private ByteAccumulator blockBuffer = new ByteAccumulator();
	private DecryptListener listener;
}
