/*
 * Holds the fields of a packet header as public values, defaulting to zero, null, or zero-filled
 * arrays of four and six bytes. Four flag bytes pack several small fields, and the getters extract
 * each one by shifting and masking. Shift binds tighter than &, so 0x01 & flagsA >>> 1 means 0x01
 * & (flagsA >>> 1). Each byte is widened with its sign before the shift, and the mask keeps only
 * the wanted low bits.
 */
package AlriNor;

class PacketHeader
{
  public long uidField = 0;
  public long sizeField = 0;
  public long createdTime = 0;
  public long modifiedTime = 0;
  public long accessTime = 0;
  public long expireTime = 0;
  public byte flagsA = 0x0;
  public byte flagsB = 0x0;
  public byte flagsC = 0x0;
  public byte flagsD = 0x0;
  public int count = 0;

  public byte[] reserved = new byte[4];
  public String nameOne = null;
  public String nameTwo = null;
  public String nameThree = null;
  public String nameFour = null;
  public String nameFive = null;

  public Entry[] entries = null;

  public String textOne = null;
  public String textTwo = null;
  public String textThree = null;

  public byte[] macAddress = new byte[6];

  public byte[] payload = null;

  public String textFour = null;
  public String textFive = null;

  public long serial = 0L;

  public byte getGFlag0() {
    return (byte)(0x01 & flagsA);
  }
  public byte getGFlag1() {
    return (byte)(0x01 & flagsA >>> 1);
  } 
  /**
   * Bits 2 and 3 of flagsA together, from 0 to 3. Example: with flagsA 0x2C (binary 101100), this
   * gives 3, getGFlag5 gives 1, and getGFlag0, getGFlag1 and getGFlag4 give 0.
   */
  public byte getGFlag23() {
    return (byte)(0x03 & flagsA >>> 2);
  }
  public byte getGFlag4() {
    return (byte)(0x01 & flagsA >>> 4);
  }
  public byte getGFlag5() {
    return (byte)(0x01 & flagsA >>> 5);
  }
  public byte getGFlag6() {
    return (byte)(0x01 & flagsA >>> 6);
  }
  /**
   * Example: flagsB (byte)0x80 widens to 0xFFFFFF80, and shifting by 7 then masking with 0x01
   * gives 1, so the sign bits added by widening do not reach the result.
   */
  public byte getHFlag7() {
    return (byte)(0x01 & flagsB >>> 7);
  }
  public byte getHFlag0() {
    return (byte)(0x01 & flagsB);
  }
  public byte getHFlag1() {
    return (byte)(0x01 & flagsB >>> 1);
  }
  public byte getHFlag2() {
    return (byte)(0x01 & flagsB >>> 2);
  }
  public byte getHFlag3() {
    return (byte)(0x01 & flagsB >>> 3);
  }
  /**
   * Bits 4 to 6 of flagsB, from 0 to 7.
   */
  public byte getHBits4to6() {
    return (byte)(0x07 & flagsB >>> 4);
  }
  /**
   * Reads the same bit 7 of flagsB as getHFlag7.
   */
  public byte getHFlag7Alt() {
    return (byte)(0x01 & flagsB >>> 7);
  }
  /**
   * The low four bits of flagsC, from 0 to 15.
   */
  public byte getILow4() {
    return (byte)(0x0F & flagsC);
  }
  public byte getIFlag4() {
    return (byte)(0x01 & flagsC >>> 4);
  }
  public byte getIFlag5() {
    return (byte)(0x01 & flagsC >>> 5);
  }
  public byte getJFlag0() {
    return (byte)(0x01 & flagsD);
  }
  public byte getJFlag1() {
    return (byte)(0x01 & flagsD >>> 1);
  }
  public byte getJFlag2() {
    return (byte)(0x01 & flagsD >>> 2);
  }
  public byte getJFlag3() {
    return (byte)(0x01 & flagsD >>> 3);
  }
  public byte getJFlag4() {
    return (byte)(0x01 & flagsD >>> 4);
  }
}
