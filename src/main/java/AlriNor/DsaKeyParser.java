/*
 * Decodes a DER-encoded DSA key into the inherited p, q, g and key fields, and then calls
 * applyPassword with the given hash. Any exception thrown while parsing is reported as
 * ClientException 280. After the optional outer wrapper, p, q and g are read in that order, and
 * the key value comes next; a BIT STRING around it has its leading byte dropped before its INTEGER
 * is read.
 */
package AlriNor;

import java.math.BigInteger;

class DsaKeyParser extends DsaKeyBase {

  DsaKeyParser(byte[] data, String passwordHash) {
    try {
      DerOutputBuffer root = new DerOutputBuffer(data);
      DerOutputBuffer params = root;

      DerOutputBuffer encoded;
      byte[] encodedBytes;

      try {
        root.readHeader();
        encodedBytes = root.readContents();
      } catch (Exception pwd) {
        throw new ClientException(280, "Error decoding key: password was incorrect.");
      }

      // A constructed element wraps the domain parameters
      if ((root.getTag() & 0x10) == 16) {
        encoded = new DerOutputBuffer(encodedBytes);
        encoded.skipElement();

        params = new DerOutputBuffer(encoded.readContents());
        encodedBytes = params.readContents();
      }

      // The first domain parameter must be an INTEGER
      if ((params.getTag() & 2) != 2) {
        throw new ClientException(280, "Unknown ASN.1 format for DSA key.");
      }

      // Read encoded values
      p = new BigInteger(1, encodedBytes);
      q = new BigInteger(1, params.readContents());
      g = new BigInteger(1, params.readContents());

      // The key element is read from the outer buffer, so it follows whatever the domain
      // parameters were read from.
      encodedBytes = root.readContents();
      // A BIT STRING starts with the unused-bits byte
      if ((root.getTag() & 3) == 3) {
        byte padding = encodedBytes[0];
        root = new DerOutputBuffer(Strings.subArray(encodedBytes, 1, encodedBytes.length - 1));
        encodedBytes = root.readContents();
      }

      // The key value must be an INTEGER
      if ((root.getTag() & 2) != 2) {
        throw new ClientException(280, "Unknown ASN.1 format for DSA key.");
      }

      key = new BigInteger(1, encodedBytes);
    } catch (Exception canceledException) {
      throw new ClientException(280, "Error decoding key: password was incorrect.");
    }

    applyPassword(passwordHash);
  }
}
