/*
 * Converts an ASN.1 object identifier between its raw content bytes and dotted text, with the
 * constructor setting the DER tag to 6. decodeValue reads valueBytes up to valueLength as base-128
 * subidentifiers into oid, and writeTo passes oid and the tag to the output buffer.
 */
package AlriNor;

/**
 * OID; MaxOIDLength = 255
 */
class ObjectIdentifier2 extends BaseCodec {
  String oid;

  public ObjectIdentifier2() {
    tag = 6;
  }

  @Override
  public void writeTo(final DerOutputBuffer out) throws ClientException { out.writeOid(oid, tag); }

  /** Decode ObjectIdentifier string. */
  @Override
  protected void decodeValue() { oid = toDotted(decodeSubIds()); }

  private int[] decodeSubIds() throws ClientException {
    int[] fIntVector = new int[255];
    // Starts at 1 so that slot 0 stays free for the first arc, which is split out at the end.
    int fVetorLen = 1;
    if (valueLength == 0) {
      throw new ClientException(446, "Error decoding.");
    }

    int pos = 0;
    int fullLen = valueLength;
    while (fullLen > 0) {
      int vint = 0;
      int ahead;
      do {
        // Each byte adds its low 7 bits, and a set high bit means more bytes follow. Once the top
        // 7 bits are set, the next shift would pass 32 bits, so that case is rejected.
        ahead = valueBytes[pos++] & 0xff;
        // check if the value of the subidentifier would exceed 2^32-1
        if ((vint & 0xfe000000) != 0) {
          throw new ClientException(446, "Error decoding: subidentifier too loong.");
        }
        vint = (vint << 7) + (ahead & ~0x80);
        --fullLen;
      } while ((ahead & 0x80) != 0);
      // Slots 1 to 254 take subidentifiers, so a 255th one is rejected before it is written.
      if (fVetorLen == 255) {
        throw new ClientException(
          446, "Error decoding: MaxObjID value (255) has been reached.");
      }
      fIntVector[fVetorLen++] = vint;
    }

    int[] pval = new int[fVetorLen];
    System.arraycopy(fIntVector, 0, pval, 0, fVetorLen);
    // Split the first subidentifier into the first two arcs
    int add = pval[1];
    // Trace: bytes 2A 86 48 give 42 and 840 (6*128+72). Then 42 splits as 40*1+2, so the result is
    // 1.2.840.
    pval[0] = add / 40;
    pval[1] = add % 40;

    return pval;
  }

  private static String toDotted(final int[] pval) {
    StringBuffer vals = new StringBuffer();
    int max = pval.length;
    for (int val, i = 0; i < max; i++) {
      val = pval[i];
      // The long mask prints each arc as unsigned, so a value at or above 2^31 is not shown as
      // negative.
      vals.append(0xffffffffL & val);
      if (i < max - 1) {
        vals.append('.');
      }
    }
    return vals.toString();
  }
}
