package AlriNor;

//--------------------------------------------------------------------------------------------------
// Public Key Packet (Tag 6)
//--------------------------------------------------------------------------------------------------

class PublicKeyPacket extends Packet
{
  /**
   * Getters call ensureParsed before reading a field, so a packet read from bytes fills them on
   * first use; setters do not.
   */
  private int version;
  private long creationTime;
  /**
   * Fingerprint cache, recomputed whenever it is empty or the packet is marked modified.
   */
  private TextBuffer2 cachedPacket = new TextBuffer2();   // cached fingerprint
  private int expireDays;

	protected byte algorithm;

  protected TextBuffer2 nBytes = new TextBuffer2();   // n for RSA
  protected TextBuffer2 eBytes = new TextBuffer2();   // e for RSA
  protected TextBuffer2 pBytes = new TextBuffer2();   // DSA p or El Gamal p
  protected TextBuffer2 qBytes = new TextBuffer2();   // DSA q (subgroup order)
  protected TextBuffer2 gBytes = new TextBuffer2();   // DSA g or El Gmal g
  protected TextBuffer2 yBytes = new TextBuffer2();   // DSA y or El Gmal y

  // Constructor
  public PublicKeyPacket()
  {
    super();

    setTag(6);

    // A new packet is version 4, created now, algorithm 1, with no expiry days.
    version = 4;
    creationTime = PgpUtil.currentTime();
    algorithm = 1;   // RSA(Encrypt or Sign)
		expireDays = 0;
  }

  public int getVersion()
  {
    ensureParsed();

    return version;
  }

  public void setVersion(int version)
  {
    // An unchanged version is ignored, and an unsupported version throws before the field changes.
    if (this.version != version)
      {
        checkVersion(version);

        this.version = version;

        // Versions 3 and below switch to the old packet format; setting version 4 again later does
        // not switch it back.
        if (this.version <= 3)
          { setNewFormat(false); }

        markModified();
      }
  }

  public long getCreationTime()
  {
    ensureParsed();

    return creationTime;
  }

  public int getExpireDays()
  {
    ensureParsed();

    return expireDays;
  }

	public void setExpireDays(int expireDays)
  {
    // markModified runs only on a real change, so setting the same value keeps the cached
    // fingerprint.
    if (this.expireDays != expireDays)
      {
        this.expireDays = expireDays;

        markModified();
      }
  }

  public byte getAlgorithm()
  {
    ensureParsed();

    return algorithm;
  }

	public void setAlgorithm(byte algorithm)
  {
    if (this.algorithm != algorithm)
      {
        this.algorithm = algorithm;

        markModified();
      }
  }

  // Return the bit-cnt of rsa n or dsa p
  public int getBitLength()
  {
    ensureParsed();

    // Uses n when present, otherwise p. Only whole leading zero bytes are skipped, so a 129-byte n
    // that starts with one 0x00 gives 128 * 8 = 1024.
    if (nBytes.length() > 0 || pBytes.length() > 0)
      {
        TextBuffer2 temp = nBytes.length() > 0 ? nBytes : pBytes;

        int i = 0;

        while (temp.getBuffer()[i] == 0x00)
          { i++; }

        return (temp.length() - i) * 8;
      }
    else
      { return 0; }
  }

  public byte[] getN()
  {
    ensureParsed();

    return nBytes.getBuffer();  // The byte array cnt maybe greater than nBytes.length()
  }

  public int getNLength()
  {
    ensureParsed();

    return nBytes.length();
  }

  public void setN(byte[] buffer, int len)
  {
    // Marking the packet modified invalidates the cached fingerprint.
    nBytes.setBytes(buffer, len);

    markModified();
  }

  /**
   * Like getN, this returns the backing buffer; getELength gives the count of valid bytes.
   */
  public byte[] getE()
  {
    ensureParsed();

    return eBytes.getBuffer();
  }

  public int getELength()
  {
    ensureParsed();

    return eBytes.length();
  }

  public void setE(byte[] value, int len)
  {
    eBytes.setBytes(value, len);

    markModified();
  }

  public byte[] getP()
  {
    ensureParsed();

    return pBytes.getBuffer();
  }

  public int getPLength()
  {
    ensureParsed();

    return pBytes.length();
  }

  public void setP(byte[] buffer, int len)
  {
    pBytes.setBytes(buffer, len);

    markModified();
  }

  public byte[] getQ()
  {
    ensureParsed();

    return qBytes.getBuffer();
  }

  public int getQLength()
  {
    ensureParsed();

    return qBytes.length();
  }

  public void setQ(byte[] buffer, int len)
  {
    qBytes.setBytes(buffer, len);

    markModified();
  }

  public byte[] getG()
  {
    ensureParsed();

    return gBytes.getBuffer();
  }

  public int getGLength()
  {
    ensureParsed();

    return gBytes.length();
  }

  public void setG(byte[] buffer, int len)
  {
    gBytes.setBytes(buffer, len);

    markModified();
  }

  public byte[] getY()
  {
    ensureParsed();

    return yBytes.getBuffer();
  }

  public int getYLength()
  {
    ensureParsed();

    return yBytes.length();
  }

  public void setY(byte[] buffer, int len)
  {
    yBytes.setBytes(buffer, len);

    markModified();
  }

	/**
	 * Computed again on every call, never cached.
	 */
	public int getBodyLength()
  {
    return computeBodyLength();
  }

  public Object toKeyParams()
  {
    // Unsupported versions throw code 108 before any parameters are built.
    checkVersion(getVersion());

		switch (getAlgorithm())
			{
				// All three RSA codes give RsaParams. DSA gives DsaParams and El Gamal gives
				// ElGamalParams; any other code throws code 109.
				case 1:
				case 2:
				case 3:
          Object o = new RsaParams();
	        ((RsaParams)o).modulus = nBytes.getBytes();
	        ((RsaParams)o).exponent = eBytes.getBytes();
          return o;

				case 17:
					o = new DsaParams();
	        ((DsaParams)o).y = yBytes.getBytes();
	        ((DsaParams)o).p = pBytes.getBytes();
	        ((DsaParams)o).g = gBytes.getBytes();
	        ((DsaParams)o).q = qBytes.getBytes();
          return o;

				case 16:
					o = new ElGamalParams();
	        ((ElGamalParams)o).p = pBytes.getBytes();
	        ((ElGamalParams)o).g = gBytes.getBytes();
	        ((ElGamalParams)o).y = yBytes.getBytes();
          return o;

        default:
          TextBuffer2 strbuf =new TextBuffer2();
          strbuf.setText("Unsupport public-key algorithms: ");
          strbuf.appendText(PgpUtil.algorithmName(getAlgorithm()));
          throw new CryptoException(109, strbuf.getText());
      }
  }

	public void fromKeyParams(Object keyParams)
  {
		// RSA input always sets algorithm 1, so an encrypt-only or sign-only code on this packet
		// is replaced.
		if (keyParams instanceof RsaParams)
			{
				// strip leading zero bytes of the modulus
				while (((RsaParams)keyParams).modulus[0] == 0)
					{
						// Each pass drops one leading zero byte and replaces the modulus array in
						// the caller's RsaParams. For example, 0x00 0x00 0xC5 ... becomes 0xC5 ...
						byte[] n = new byte[((RsaParams)keyParams).modulus.length - 1];

						ArrayUtil.copy(((RsaParams)keyParams).modulus, 1, n, 0, n.length);

						((RsaParams)keyParams).modulus = n;
					}

				setN(((RsaParams)keyParams).modulus, ((RsaParams)keyParams).modulus.length);
				setE(((RsaParams)keyParams).exponent, ((RsaParams)keyParams).exponent.length);
				setAlgorithm((byte)1);   // RSA(Encrypt or Sign)
			}
		else if (keyParams instanceof DsaParams)
			{
        setY(((DsaParams)keyParams).y, ((DsaParams)keyParams).y.length);
        setP(((DsaParams)keyParams).p, ((DsaParams)keyParams).p.length);
        setG(((DsaParams)keyParams).g, ((DsaParams)keyParams).g.length);
        setQ(((DsaParams)keyParams).q, ((DsaParams)keyParams).q.length);
        setAlgorithm((byte)17);
			}
		else if (keyParams instanceof ElGamalParams)
			{
				setP(((ElGamalParams)keyParams).p, ((ElGamalParams)keyParams).p.length);
				setG(((ElGamalParams)keyParams).g, ((ElGamalParams)keyParams).g.length);
				setY(((ElGamalParams)keyParams).y, ((ElGamalParams)keyParams).y.length);
				setAlgorithm((byte)16);
			}
		else
			{
				TextBuffer2 strbuf =new TextBuffer2();
				strbuf.setText("Unsupport public-key algorithms: ");
				strbuf.appendText(PgpUtil.algorithmName(getAlgorithm()));
				throw new CryptoException(109, strbuf.getText());
			}
	}

  // the key a session key is encrypted with: RSA or El Gamal
  public Object encryptKey()
  {
    // Algorithm codes 3 and 17 are refused as encryption keys. Any other unsupported code still
    // fails inside toKeyParams.
    if (getAlgorithm() == 3 || getAlgorithm() == 17)
      { throw new ProviderException("The key cannot encrypt: " + PgpUtil.algorithmName(getAlgorithm())); }

    return toKeyParams();
  }

  // Key IDs & Fingerprints
  public void getKeyId(TextBuffer2 id_buf)   // The Last Eight-Octets
  {
    // Version 4 takes the last 8 bytes of the fingerprint. Version 3 takes the last 8 bytes of n.
    checkVersion(getVersion());

    TextBuffer2 fingerprint = new TextBuffer2();

    if (getVersion() == 4)
      {
        getFingerprint(fingerprint);

        // Keeps the final 8 bytes whatever the digest length; for example, a 20-byte fingerprint
        // loses its first 12.
        fingerprint.removeFirst(fingerprint.length() - 8);

        id_buf.appendBytes(fingerprint.getBuffer(), 8);
      }
    else
      {
        ensureParsed();

        // nBytes is read directly here, so the packet must be parsed first.
        id_buf.appendBytes(nBytes.bytesFrom(nBytes.length() - 8), 8);
      }
  }

  public void getFingerprint(TextBuffer2 fingerprint_buf)
    throws CryptoException
  {
    checkVersion(getVersion());

    // While the packet stays marked modified, every call hashes it again.
    if (cachedPacket.length() <= 0 || isModified())
      {
        DigestEngine digest;
        TextBuffer2 dataBuf = new TextBuffer2();

        if (getVersion() == 4)
          {
            // The v4 fingerprint input is 0x99, then the body length in two octets, then the body;
            // a 269-byte body starts 0x99 0x01 0x0D.
            dataBuf.appendByte((byte)0x99);
            writeNumber(dataBuf, getBodyLength(), 2);
          }

        // Version 4 and version 3 use different digest selectors.
        digest = PgpUtil.createDigest(getVersion() == 4 ? 2 : 1);

        try
          {
            if (getVersion() == 4)
							{
								dataBuf.appendBytes(getBodyBytes(), getBodyLength());
							}
						else if (getVersion() == 3)
							{
								// Version 3 hashes the raw bytes of n and then e, with no length
								// prefixes.
								dataBuf.appendBytes(getN(), getNLength());
								dataBuf.appendBytes(getE(), getELength());
							}

						PgpUtil.updateDigest(digest, dataBuf.getBuffer(), dataBuf.length());

						// The result is cached until the packet is next modified.
						PgpUtil.finishDigest(digest, cachedPacket);
          }
        catch (ProviderException gex)
          { throw new CryptoException(gex); }
      }

    fingerprint_buf.setBytes(cachedPacket.getBuffer(), cachedPacket.length());
  }

  private void checkVersion(int version)
  {
    // Only versions 3 and 4 are accepted; anything else throws code 108.
    if (!(version == 3 || version == 4))
      {
        TextBuffer2 strbuf =new TextBuffer2();
        strbuf.setText("Do not support version ");
        strbuf.appendInt(version);
        strbuf.appendText(" public key or public-subkey packet");
        throw new CryptoException(108, strbuf.getText());
      }
  }

  // Parse Packet protected methods
  @Override
  protected void encodeBody(TextBuffer2 body_buf)
    throws CryptoException
  {
    // Version number
    checkVersion(version);

    // The field order must match parseBody exactly: version, creation time, expiry days for
    // version 3 only, algorithm, then the MPIs. A version 4 packet never writes its expiry days.
    writeNumber(body_buf, version, 1);

    // Creation time
    writeTime(body_buf, creationTime);

    // Days until expiration if version 3
    if (version == 3)
      { writeNumber(body_buf, expireDays, 2); }

    // Algorithm
    writeNumber(body_buf, algorithm, 1);

    // Algorithm-specific fields
    switch (algorithm)
      {
        case 1:                    // RSA (Encrypt or Sign)
        case 2:                    // RSA Encrypt-Only
        case 3:                    // RSA Sign-Only
          writeMpi(body_buf, nBytes.getBuffer(), nBytes.length());   // MPI of RSA public modulus n
          writeMpi(body_buf, eBytes.getBuffer(), eBytes.length());   // MPI of RSA public encryption exponent e

          break;

        case 16:                   // El Gamal (Encrypt-Only)
          writeMpi(body_buf, pBytes.getBuffer(), pBytes.length());   // MPI of Elgamal prime p
          writeMpi(body_buf, gBytes.getBuffer(), gBytes.length());   // MPI of Elgamal group generator g
          writeMpi(body_buf, yBytes.getBuffer(), yBytes.length());   // MPI of Elgamal public key y = g^x mod p where x is secret

          break;

        case 17:                   // DSA (Digital Signature Standard)
          writeMpi(body_buf, pBytes.getBuffer(), pBytes.length());   // MPI of DSA prime p
          writeMpi(body_buf, qBytes.getBuffer(), qBytes.length());   // MPI of DSA group order q (q is a prime divisor of p-1)
          writeMpi(body_buf, gBytes.getBuffer(), gBytes.length());   // MPI of DSA group generator g
          writeMpi(body_buf, yBytes.getBuffer(), yBytes.length());   // MPI of DSA public key value y (= g^x mod p where x is secret)

          break;

        default:
          TextBuffer2 strbuf =new TextBuffer2();
          strbuf.appendText("Unsupport public-key algorithms: ");
          strbuf.appendText(PgpUtil.algorithmName(algorithm));
          throw new CryptoException(109, strbuf.getText());
      }
  }

  @Override
  protected void parseBody()
    throws CryptoException
  {
    // Version number
    version = readNumber(1);

    // Checked right after the version byte, so an unsupported layout is never read further.
    checkVersion(version);

    // Creation time
    creationTime = readTime();

    // Days until expiration if version 3
    if (version == 3)
      { expireDays = readNumber(2); }

    // Algorithm
    algorithm = (byte)readNumber(1);

    // Algorithm-specific fields
    switch (algorithm)
      {
        case 1:                    // RSA (Encrypt or Sign)
        case 2:                    // RSA Encrypt-Only
        case 3:                    // RSA Sign-Only
          // Only the buffers for the parsed algorithm are cleared, so the other algorithms'
          // buffers keep whatever they held.
          nBytes.clear();
          eBytes.clear();

          readMpi(nBytes);   // MPI of RSA public modulus n
          readMpi(eBytes);   // MPI of RSA public encryption exponent e

          break;

        case 16:                   // El Gamal (Encrypt-Only)
          pBytes.clear();
          gBytes.clear();
          yBytes.clear();

          readMpi(pBytes);   // MPI of Elgamal prime p
          readMpi(gBytes);   // MPI of Elgamal group generator g
          readMpi(yBytes);   // MPI of Elgamal public key y = g^x mod p where x is secret

          break;

        case 17:                   // DSA (Digital Signature Standard)
          pBytes.clear();
          qBytes.clear();
          gBytes.clear();
          yBytes.clear();

          readMpi(pBytes);   // MPI of DSA prime p
          readMpi(qBytes);   // MPI of DSA group order q (q is a prime divisor of p-1)
          readMpi(gBytes);   // MPI of DSA group generator g
          readMpi(yBytes);   // MPI of DSA public key value y (= g^x mod p where x is secret)

          break;

        // An unknown algorithm parses without error and reads no key fields, but encodeBody and
        // toKeyParams throw code 109 for the same packet.
        default:
      }
  }

  @Override
  public String toString()
  {
    // The parent fills the shared description buffer; its return value is not needed.
    super.toString();

    // Content
    description.appendText("\r\n\tKeyId: ");
    TextBuffer2 strbuf = new TextBuffer2();
    // Key ID and fingerprint are computed here, so toString throws for an unsupported version.
    getKeyId(strbuf);
    PgpUtil.appendHex(strbuf.getBuffer(), strbuf.length(), description);

    description.appendText("\r\n\tFingerPrint: ");
    strbuf.clear();
    getFingerprint(strbuf);
    PgpUtil.appendHex(strbuf.getBuffer(), strbuf.length(), description);

    description.appendText("\r\n\tVersion: ");
    description.appendInt(getVersion());
    description.appendText("\r\n\tCreated Time: ");
    PgpUtil.appendTime(getCreationTime(), "dd-MMM-yyyy HH:mm:ss", description);

    if (getVersion() == 3)
      {
        description.appendText("\r\n\tExpire Days: ");
        description.appendInt(getExpireDays());
      }

    description.appendText("\r\n\tAlgorithm: ");
    description.appendText(PgpUtil.algorithmName(getAlgorithm()));

    switch (getAlgorithm())
      {
        case 1:                    // RSA (Encrypt or Sign)
        case 2:                    // RSA Encrypt-Only
        case 3:                    // RSA Sign-Only
          description.appendText("\r\n\tn: ");
          PgpUtil.appendHex(getN(), getNLength(), description);

          description.appendText("\r\n\te: ");
          PgpUtil.appendHex(getE(), getELength(), description);

          break;

        case 16:                   // El Gamal (Encrypt-Only)
          description.appendText("\r\n\tp: ");
          PgpUtil.appendHex(getP(), getPLength(), description);

          description.appendText("\r\n\tg: ");
          PgpUtil.appendHex(getG(), getGLength(), description);

          description.appendText("\r\n\ty: ");
          PgpUtil.appendHex(getY(), getYLength(), description);

          break;

        case 17:                   // DSA (Digital Signature Standard)
          description.appendText("\r\n\tp: ");
          PgpUtil.appendHex(getP(), getPLength(), description);

          description.appendText("\r\n\tq: ");
          PgpUtil.appendHex(getQ(), getQLength(), description);

          description.appendText("\r\n\tg: ");
          PgpUtil.appendHex(getG(), getGLength(), description);

          description.appendText("\r\n\ty: ");
          PgpUtil.appendHex(getY(), getYLength(), description);

          break;

        default:
          description.appendText("\r\n\tUnsupported public-key algorithm!!!");
      }

    return description.getText();
  }
}
