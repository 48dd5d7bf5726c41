package AlriNor;

import java.math.BigInteger;

class KeyDecoder extends KeyComponents {
  public KeyDecoder(KeyReader source, String password) {
    try {
      p = new BigInteger(1, source.readBlock());
      q = new BigInteger(1, source.readBlock());
      g = new BigInteger(1, source.readBlock());
      y = new BigInteger(1, source.readBlock());
    }
    catch (Exception ex) {
      throw new ConnectionException(280,
                                    "Error decoding key: password was incorrect.");
    }

    setPassword(password);
  }
}
