/*
 * Plain holder for a record's version, flags, checksum, sizes, offsets, nonce and salt.
 */
package AlriNor;

class RecordHeader {
   public byte version;
   public byte flags;
   public long checksum;
   public int headerSize;
   public long dataOffset;
   public long dataLength;
   public byte[] nonce;
   public byte[] salt;

   public boolean hasTrailer() {
      // A trailer exists only when flag bit 0x08 is set and dataLength exceeds 16, so 16 gives
      // false and 17 gives true.
      if (((long)this.flags & 8L) > 0L) {
         return this.dataLength - 16L > 0L;
      } else {
         return false;
      }
   }
}
