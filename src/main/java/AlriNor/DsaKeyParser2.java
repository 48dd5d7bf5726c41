/*
 * Parses an ASN.1-encoded DSA private key into prime, subprime, generator, an optional public
 * value and the private value, then calls initKeys with the password. The parameters are read
 * either straight from the outer sequence or from a nested block, and the key value may be wrapped
 * in one further layer. Any exception during parsing, including the format errors thrown inside,
 * reaches the caller as the 280 "password was incorrect" error.
 */
package AlriNor;

import java.math.BigInteger;

class DsaKeyParser2 extends AbstractDsaKey {
  DsaKeyParser2 (byte[] bytes, String password) {
    
    try {
      Asn1Reader bs = new Asn1Reader (bytes);
      Asn1Reader bsCur = bs;
      try {
        bs.enterSequence();
        // The first element of the outer sequence is skipped unread.
        bs.skipValue();
      } catch (Exception ex) {
        throw new CryptoException (280, "Error decoding key: password was incorrect.");
      }
      
      byte[] keyValue = bs.readValue();
      
      // nested block: read the parameters from the inner sequence
      if ((bs.getTag() & 0x10) == 16) {
        Asn1Reader blob = new Asn1Reader (keyValue);
        blob.skipValue();
        bsCur = new Asn1Reader (blob.readValue());
        keyValue = bsCur.readValue();
      }
      
      if ((bsCur.getTag() & 2) != 2)
        throw new CryptoException (280, "Unknown ASN.1 format for DSA key.");
      
      this.prime = new BigInteger(1, keyValue);
      this.subprime = new BigInteger(1, bsCur.readValue());
      this.generator = new BigInteger(1, bsCur.readValue());
      
      keyValue = bs.readValue();
      
      // wrapped key value
      if ((bs.getTag() & 4) == 4) {
        bs = new Asn1Reader (keyValue);
        keyValue = bs.readValue();
      }
      
      if ((bs.getTag() & 2) != 2)
        throw new CryptoException (280, "Unknown ASN.1 format for DSA key.");

      // if public key was included
      if (bs.hasMore()) {
        this.publicValue = new BigInteger(1, keyValue);
        keyValue = bs.readValue();
        if ((bs.getTag() & 2) != 2)
          throw new CryptoException (280, "Unknown ASN.1 format for DSA key.");        
      }
      
      // initialize private key
      this.privateValue = new BigInteger(1, keyValue);
        
    }
    catch (Exception ex) {
      throw new CryptoException (280, "Error decoding key: password was incorrect.");
    }
    initKeys(password);
    
  }
}
