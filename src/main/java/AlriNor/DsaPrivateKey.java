/*
 * Decodes DSA key bytes from ASN.1 into the inherited prime, subprime, generator and publicValue
 * fields, then calls initKeys with the password. The outer sequence is entered first; when the
 * value read has the 0x10 tag bit set, its second element is unwrapped to reach the integers. The
 * last value may also sit inside a bit string, whose first byte is dropped before the integer is
 * read.
 */
package AlriNor;

import java.math.BigInteger;

class DsaPrivateKey extends AbstractDsaKey
{
  DsaPrivateKey(byte[] keybytes, String password)
  {
    try
    {
      Asn1Reader asn1 = new Asn1Reader(keybytes);
      Asn1Reader k = asn1;

      byte[] suffix = null;

      try
      {
        asn1.enterSequence();
        suffix = asn1.readValue();
      }
      catch (Exception ex)
      {
        throw new CryptoException2(280, "Error decoding key: password was incorrect.");
      }

      // Unwrapping skips the first element of the nested structure and reads the next, and the
      // reader k then walks the three integers inside it.
      if ((asn1.getTag() & 0x10) == 16)
      {
        Asn1Reader asn1outer = new Asn1Reader(suffix);
        asn1outer.skipValue();
        suffix = asn1outer.readValue();
        k = new Asn1Reader(suffix);
        suffix = k.readValue();
      }

      if ((k.getTag() & 0x2) != 2)
      {
        throw new CryptoException2(280, "Unknown ASN.1 format for DSA key.");
      }

      // BigInteger(1, ...) reads the bytes as an unsigned magnitude, so a leading byte of 0x80 or
      // higher still gives a positive number.
      this.prime = new BigInteger(1, suffix);
      suffix = k.readValue();

      this.subprime = new BigInteger(1, suffix);
      suffix = k.readValue();

      this.generator = new BigInteger(1, suffix);
      suffix = asn1.readValue();

      // In the bit-string case the leading byte is dropped and the rest is parsed as its own ASN.1
      // value.
      if ((asn1.getTag() & 0x3) == 3)
      {
        byte b = suffix[0];
        asn1 = new Asn1Reader(ByteUtil2.subarray(suffix, 1, suffix.length - 1));

        suffix = asn1.readValue();
      }

      if ((asn1.getTag() & 0x2) != 2)
      {
        throw new CryptoException2(280, "Unknown ASN.1 format for DSA key.");
      }

      this.publicValue = new BigInteger(1, suffix);
    }
    catch (Exception ex)
    {
      // Every exception in the block, including the format errors thrown above, ends up as this
      // single error 280.
      throw new CryptoException2(280, "Error decoding key: password was incorrect.");
    }

    initKeys(password);
  }
}
