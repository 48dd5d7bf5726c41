/*
 * Reads the DSA prime, subprime, generator and public value in that order as unsigned integers,
 * then calls initKeys with the password; any read failure becomes ConnectionException 280.
 */
package AlriNor;

import java.math.BigInteger;

class KeyDecoder extends AbstractDsaKey {
  public KeyDecoder(SshReader source, String password) {
    try {
      prime = new BigInteger(1, source.readBytes());
      subprime = new BigInteger(1, source.readBytes());
      generator = new BigInteger(1, source.readBytes());
      publicValue = new BigInteger(1, source.readBytes());
    }
    catch (Exception ex) {
      throw new ConnectionException(280,
                                    "Error decoding key: password was incorrect.");
    }

    initKeys(password);
  }
}
