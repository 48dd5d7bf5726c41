/*
 * Computes an MD5 digest in steps: update collects bytes into 64-byte blocks and runs
 * transformBlock on each full one, and finish pads the message, appends its bit length and returns
 * the four state words as 16 little-endian bytes. The buffer, state and count arrays carry
 * progress between calls, so reset must run before each new message; the constructor calls it
 * once.
 */
package AlriNor;

public class Md5Digest2 extends HashAlgorithmBase {

  private static final int ROUND2_SHIFT_1 = 5;
  private static final int ROUND2_SHIFT_2 = 9;
  private static final int ROUND2_SHIFT_3 = 14;
  private static final int ROUND2_SHIFT_4 = 20;
  private static final int ROUND3_SHIFT_1 = 4;
  private static final int ROUND3_SHIFT_2 = 11;
  private static final int ROUND3_SHIFT_3 = 16;
  private static final int ROUND3_SHIFT_4 = 23;
  private static final int ROUND4_SHIFT_1 = 6;
  private static final int ROUND4_SHIFT_2 = 10;
  private static final int ROUND4_SHIFT_3 = 15;
  private static final int ROUND4_SHIFT_4 = 21;
  private static final int ROUND1_SHIFT_1 = 7;
  private static final int ROUND1_SHIFT_2 = 12;
  private static final int ROUND1_SHIFT_3 = 17;
  private static final int ROUND1_SHIFT_4 = 22;

  /**
   * Bytes of the current unfinished 64-byte block, kept between update calls.
   */
  private byte[] buffer = new byte[64];
  /**
   * Four 32-bit chaining words; transformBlock adds each block's result into them, and finish
   * turns them into the digest.
   */
  private int[] state = new int[4];
  /**
   * Message length in bits as a 64-bit count split over two ints, low word first, so lengths past
   * 2^32 bits are still counted.
   */
  private int[] count = new int[2];

  public Md5Digest2() {
    // Length in bits: finish returns 4 ints of 4 bytes, 16 bytes, which is 128 bits.
    digestSize = 128;
    try {
      reset();
    } catch (Exception ex) {
      //intentionally empty
    }
  }

  @Override
  public void reset() {
    // A zero bit count also makes the buffer index 0, so bytes left from an earlier message are
    // overwritten rather than hashed.
    count[0] = count[1] = 0;
    state[0] = 0x67452301;
    state[1] = 0xefcdab89;
    state[2] = 0x98badcfe;
    state[3] = 0x10325476;
    for(int i = 0; i < buffer.length; ++i) {
      buffer[i] = 0x00;
    }
  }

  /**
   * Returns the live array, not a copy, so a caller who changes it changes the state the next
   * block builds on.
   */
  public int[] getState() {
    return state;
  }

  @Override
  protected void update(byte[] buffer, int offset, int count) {
    // Bytes already waiting in this.buffer: the bit count divided by 8, modulo 64. The parameters
    // buffer and count hide the fields, so the fields are reached through this.
    int index = this.count[0] >>> 3 & 0x3f;
    // Adds the new bits to the low word; an unsigned result smaller than what was added means it
    // wrapped, e.g. low 0xFFFFFFF8 plus 8 bits gives 0, so one is carried into the high word.
    this.count[0] += count << 3;
    if(Integer.compareUnsigned(this.count[0], count << 3) < 0) {
      this.count[1]++;
    }
    // count << 3 loses the top three bits of count; shifting right by 29 moves exactly those bits
    // into the high word.
    this.count[1] += count >>> 29;

    // Bytes needed to fill the pending block. Example: index 10 and count 100 give 54, which fill
    // and transform the block; the loop then needs 54 + 63 < 100, which fails, and the other 46
    // bytes go to the start of the buffer.
    int firstPartLen = 64 - index;
    int i = 0;
    if(count >= firstPartLen) {
      System.arraycopy(buffer, offset, this.buffer, index, firstPartLen);
      transformBlock(this.buffer);
      // Hashes each further whole 64-byte block from the input, copying it into a fresh 64-byte
      // array first, since transformBlock reads a whole array.
      for(i = firstPartLen;i + 64 - 1 < count; i += 64) {
        byte[] tmpbuff = new byte[this.buffer.length];
        System.arraycopy(buffer, offset + i, tmpbuff, 0, tmpbuff.length);
        transformBlock(tmpbuff);
      }
      index = 0;
    }
    // Stores the tail that does not fill a block; when count < firstPartLen, i stays 0 and all the
    // input goes in after index.
    System.arraycopy(buffer, offset + i, this.buffer, index, count - i);
  }

  @Override
  protected byte[] finish() {
    // The length is taken before padding because the update calls below advance count.
    byte[] bits = toBytes(count);
    int index = count[0] >>> 3 & 0x3f;
    // Pads until the buffered length is 56 modulo 64, leaving room for the 8 length bytes; index
    // 60 needs 120 − 60 = 60 bytes, reaching 120, which is 56 past one full block. Index 56 takes
    // 64 bytes, so the padding is never empty and its first byte is always 0x80.
    int padLen = (index < 56) ? (56 - index) : (120 - index);
    byte[] padding = new byte[padLen];
    padding[0] = (byte) 0x80;
    for(int i = 1; i < padLen; i++) {
      padding[i] = 0x00;
    }
    update(padding, 0, padding.length);
    // The 8 length bytes, low word first, fill the last block and trigger its transform.
    update(bits, 0, bits.length);
    digestValue = toBytes(state);
    return digestValue;
  }

  private byte[] toBytes(int[] input) {
    int len = input.length * 4;
    byte[] output = new byte[len];
    for(int i = 0, k = 0; k < len; i++) {
      output[k++] = (byte) input[i];
      output[k++] = (byte) (input[i] >>> 8);
      output[k++] = (byte) (input[i] >>> 16);
      output[k++] = (byte) (input[i] >>> 24);
    }
    return output;
  }

  /**
   * Mixes one 64-byte block into state through four rounds of sixteen steps. Each step adds a
   * bitwise function of three words, one message word and a constant to the fourth word, rotates
   * it left and adds its neighbour, with a, d, c and b taking turns. Constants written as negative
   * numbers are added in two's complement, and every int sum wraps modulo 2^32, as the algorithm
   * needs.
   */
  private void transformBlock(byte[] buffer) {
    //Initialize the variables
    int[] block;
    int a;
    int b;
    int c;
    int d;
    a = state[0];
    b = state[1];
    c = state[2];
    d = state[3];
    block = toIntArray(buffer);

    //Round 1
    a += ((b & c) | (~b & d)) + block[0] - 680876936;
    // Left rotation by ROUND1_SHIFT_1; >>> brings the top bits in at the bottom without sign
    // extension.
    a = ((a << ROUND1_SHIFT_1) | (a >>> (32 - ROUND1_SHIFT_1))) + b;
    // Round 1 picks, bit by bit, the second word where the first is 1 and the third where it is 0;
    // message words run in order from 0 to 15.
    d += ((a & b) | (~a & c)) + block[1] - 389564586;
    d = ((d << ROUND1_SHIFT_2) | (d >>> (32 - ROUND1_SHIFT_2))) + a;
    c += ((d & a) | (~d & b)) + block[2] + 606105819;
    c = ((c << ROUND1_SHIFT_3) | (c >>> (32 - ROUND1_SHIFT_3))) + d;
    b += ((c & d) | (~c & a)) + block[3] - 1044525330;
    b = ((b << ROUND1_SHIFT_4) | (b >>> (32 - ROUND1_SHIFT_4))) + c;

    a += ((b & c) | (~b & d)) + block[4] - 176418897;
    a = ((a << ROUND1_SHIFT_1) | (a >>> (32 - ROUND1_SHIFT_1))) + b;
    d += ((a & b) | (~a & c)) + block[5] + 1200080426;
    d = ((d << ROUND1_SHIFT_2) | (d >>> (32 - ROUND1_SHIFT_2))) + a;
    c += ((d & a) | (~d & b)) + block[6] - 1473231341;
    c = ((c << ROUND1_SHIFT_3) | (c >>> (32 - ROUND1_SHIFT_3))) + d;
    b += ((c & d) | (~c & a)) + block[7] - 45705983;
    b = ((b << ROUND1_SHIFT_4) | (b >>> (32 - ROUND1_SHIFT_4))) + c;

    a += ((b & c) | (~b & d)) + block[8] + 1770035416;
    a = ((a << ROUND1_SHIFT_1) | (a >>> (32 - ROUND1_SHIFT_1))) + b;
    d += ((a & b) | (~a & c)) + block[9] - 1958414417;
    d = ((d << ROUND1_SHIFT_2) | (d >>> (32 - ROUND1_SHIFT_2))) + a;
    c += ((d & a) | (~d & b)) + block[10] - 42063;
    c = ((c << ROUND1_SHIFT_3) | (c >>> (32 - ROUND1_SHIFT_3))) + d;
    b += ((c & d) | (~c & a)) + block[11] - 1990404162;
    b = ((b << ROUND1_SHIFT_4) | (b >>> (32 - ROUND1_SHIFT_4))) + c;

    a += ((b & c) | (~b & d)) + block[12] + 1804603682;
    a = ((a << ROUND1_SHIFT_1) | (a >>> (32 - ROUND1_SHIFT_1))) + b;
    d += ((a & b) | (~a & c)) + block[13] - 40341101;
    d = ((d << ROUND1_SHIFT_2) | (d >>> (32 - ROUND1_SHIFT_2))) + a;
    c += ((d & a) | (~d & b)) + block[14] - 1502002290;
    c = ((c << ROUND1_SHIFT_3) | (c >>> (32 - ROUND1_SHIFT_3))) + d;
    b += ((c & d) | (~c & a)) + block[15] + 1236535329;
    b = ((b << ROUND1_SHIFT_4) | (b >>> (32 - ROUND1_SHIFT_4))) + c;

    //Round 2
    a += ((b & d) | (c & ~d)) + block[1] - 165796510;
    a = ((a << ROUND2_SHIFT_1) | (a >>> (32 - ROUND2_SHIFT_1))) + b;
    // Round 2 selects by the last operand instead and reads message words in the order (1 + 5i)
    // mod 16: 1, 6, 11, 0 and so on.
    d += ((a & c) | (b & ~c)) + block[6] - 1069501632;
    d = ((d << ROUND2_SHIFT_2) | (d >>> (32 - ROUND2_SHIFT_2))) + a;
    c += ((d & b) | (a & ~b)) + block[11] + 643717713;
    c = ((c << ROUND2_SHIFT_3) | (c >>> (32 - ROUND2_SHIFT_3))) + d;
    b += ((c & a) | (d & ~a)) + block[0] - 373897302;
    b = ((b << ROUND2_SHIFT_4) | (b >>> (32 - ROUND2_SHIFT_4))) + c;

    a += ((b & d) | (c & ~d)) + block[5] - 701558691;
    a = ((a << ROUND2_SHIFT_1) | (a >>> (32 - ROUND2_SHIFT_1))) + b;
    d += ((a & c) | (b & ~c)) + block[10] + 38016083;
    d = ((d << ROUND2_SHIFT_2) | (d >>> (32 - ROUND2_SHIFT_2))) + a;
    c += ((d & b) | (a & ~b)) + block[15] - 660478335;
    c = ((c << ROUND2_SHIFT_3) | (c >>> (32 - ROUND2_SHIFT_3))) + d;
    b += ((c & a) | (d & ~a)) + block[4] - 405537848;
    b = ((b << ROUND2_SHIFT_4) | (b >>> (32 - ROUND2_SHIFT_4))) + c;

    a += ((b & d) | (c & ~d)) + block[9] + 568446438;
    a = ((a << ROUND2_SHIFT_1) | (a >>> (32 - ROUND2_SHIFT_1))) + b;
    d += ((a & c) | (b & ~c)) + block[14] - 1019803690;
    d = ((d << ROUND2_SHIFT_2) | (d >>> (32 - ROUND2_SHIFT_2))) + a;
    c += ((d & b) | (a & ~b)) + block[3] - 187363961;
    c = ((c << ROUND2_SHIFT_3) | (c >>> (32 - ROUND2_SHIFT_3))) + d;
    b += ((c & a) | (d & ~a)) + block[8] + 1163531501;
    b = ((b << ROUND2_SHIFT_4) | (b >>> (32 - ROUND2_SHIFT_4))) + c;

    a += ((b & d) | (c & ~d)) + block[13] - 1444681467;
    a = ((a << ROUND2_SHIFT_1) | (a >>> (32 - ROUND2_SHIFT_1))) + b;
    d += ((a & c) | (b & ~c)) + block[2] - 51403784;
    d = ((d << ROUND2_SHIFT_2) | (d >>> (32 - ROUND2_SHIFT_2))) + a;
    c += ((d & b) | (a & ~b)) + block[7] + 1735328473;
    c = ((c << ROUND2_SHIFT_3) | (c >>> (32 - ROUND2_SHIFT_3))) + d;
    b += ((c & a) | (d & ~a)) + block[12] - 1926607734;
    b = ((b << ROUND2_SHIFT_4) | (b >>> (32 - ROUND2_SHIFT_4))) + c;

    //Round 3
    a += (((b ^ c ^ d)) + block[5] - 378558);
    a = ((a << ROUND3_SHIFT_1) | (a >>> (32 - ROUND3_SHIFT_1))) + b;
    // Round 3 uses the XOR of the three words and message words in the order (5 + 3i) mod 16: 5,
    // 8, 11, 14 and so on.
    d += ((a ^ b ^ c) + block[8] - 2022574463);
    d = ((d << ROUND3_SHIFT_2) | (d >>> (32 - ROUND3_SHIFT_2))) + a;
    c += ((d ^ a ^ b) + block[11] + 1839030562);
    c = ((c << ROUND3_SHIFT_3) | (c >>> (32 - ROUND3_SHIFT_3))) + d;
    b += ((c ^ d ^ a) + block[14] - 35309556);
    b = ((b << ROUND3_SHIFT_4) | (b >>> (32 - ROUND3_SHIFT_4))) + c;
    a += ((b ^ c ^ d) + block[1] - 1530992060);
    a = ((a << ROUND3_SHIFT_1) | (a >>> (32 - ROUND3_SHIFT_1))) + b;
    d += ((a ^ b ^ c) + block[4] + 1272893353);
    d = ((d << ROUND3_SHIFT_2) | (d >>> (32 - ROUND3_SHIFT_2))) + a;
    c += ((d ^ a ^ b) + block[7] - 155497632);
    c = ((c << ROUND3_SHIFT_3) | (c >>> (32 - ROUND3_SHIFT_3))) + d;
    b += ((c ^ d ^ a) + block[10] - 1094730640);
    b = ((b << ROUND3_SHIFT_4) | (b >>> (32 - ROUND3_SHIFT_4))) + c;
    a += ((b ^ c ^ d) + block[13] + 681279174);
    a = ((a << ROUND3_SHIFT_1) | (a >>> (32 - ROUND3_SHIFT_1))) + b;
    d += ((a ^ b ^ c) + block[0] - 358537222);
    d = ((d << ROUND3_SHIFT_2) | (d >>> (32 - ROUND3_SHIFT_2))) + a;
    c += ((d ^ a ^ b) + block[3] - 722521979);
    c = ((c << ROUND3_SHIFT_3) | (c >>> (32 - ROUND3_SHIFT_3))) + d;
    b += ((c ^ d ^ a) + block[6] + 76029189);
    b = ((b << ROUND3_SHIFT_4) | (b >>> (32 - ROUND3_SHIFT_4))) + c;
    a += ((b ^ c ^ d) + block[9] - 640364487);
    a = ((a << ROUND3_SHIFT_1) | (a >>> (32 - ROUND3_SHIFT_1))) + b;
    d += ((a ^ b ^ c) + block[12] - 421815835);
    d = ((d << ROUND3_SHIFT_2) | (d >>> (32 - ROUND3_SHIFT_2))) + a;
    c += ((d ^ a ^ b) + block[15] + 530742520);
    c = ((c << ROUND3_SHIFT_3) | (c >>> (32 - ROUND3_SHIFT_3))) + d;
    b += ((c ^ d ^ a) + block[2] - 995338651);
    b = ((b << ROUND3_SHIFT_4) | (b >>> (32 - ROUND3_SHIFT_4))) + c;

    //Round 4
    a += (c ^ (b | ~d)) + block[0] - 198630844;
    a = ((a << ROUND4_SHIFT_1) | (a >>> (32 - ROUND4_SHIFT_1))) + b;
    // Round 4 uses the first word XOR (second | ~third) and message words in the order 7i mod 16:
    // 0, 7, 14, 5 and so on.
    d += (b ^ (a | ~c)) + block[7] + 1126891415;
    d = ((d << ROUND4_SHIFT_2) | (d >>> (32 - ROUND4_SHIFT_2))) + a;
    c += (a ^ (d | ~b)) + block[14] - 1416354905;
    c = ((c << ROUND4_SHIFT_3) | (c >>> (32 - ROUND4_SHIFT_3))) + d;
    b += (d ^ (c | ~a)) + block[5] - 57434055;
    b = ((b << ROUND4_SHIFT_4) | (b >>> (32 - ROUND4_SHIFT_4))) + c;
    a += (c ^ (b | ~d)) + block[12] + 1700485571;
    a = ((a << ROUND4_SHIFT_1) | (a >>> (32 - ROUND4_SHIFT_1))) + b;
    d += (b ^ (a | ~c)) + block[3] - 1894986606;
    d = ((d << ROUND4_SHIFT_2) | (d >>> (32 - ROUND4_SHIFT_2))) + a;
    c += (a ^ (d | ~b)) + block[10] - 1051523;
    c = ((c << ROUND4_SHIFT_3) | (c >>> (32 - ROUND4_SHIFT_3))) + d;
    b += (d ^ (c | ~a)) + block[1] - 2054922799;
    b = ((b << ROUND4_SHIFT_4) | (b >>> (32 - ROUND4_SHIFT_4))) + c;
    a += (c ^ (b | ~d)) + block[8] + 1873313359;
    a = ((a << ROUND4_SHIFT_1) | (a >>> (32 - ROUND4_SHIFT_1))) + b;
    d += (b ^ (a | ~c)) + block[15] - 30611744;
    d = ((d << ROUND4_SHIFT_2) | (d >>> (32 - ROUND4_SHIFT_2))) + a;
    c += (a ^ (d | ~b)) + block[6] - 1560198380;
    c = ((c << ROUND4_SHIFT_3) | (c >>> (32 - ROUND4_SHIFT_3))) + d;
    b += (d ^ (c | ~a)) + block[13] + 1309151649;
    b = ((b << ROUND4_SHIFT_4) | (b >>> (32 - ROUND4_SHIFT_4))) + c;
    a += (c ^ (b | ~d)) + block[4] - 145523070;
    a = ((a << ROUND4_SHIFT_1) | (a >>> (32 - ROUND4_SHIFT_1))) + b;
    d += (b ^ (a | ~c)) + block[11] - 1120210379;
    d = ((d << ROUND4_SHIFT_2) | (d >>> (32 - ROUND4_SHIFT_2))) + a;
    c += (a ^ (d | ~b)) + block[2] + 718787259;
    c = ((c << ROUND4_SHIFT_3) | (c >>> (32 - ROUND4_SHIFT_3))) + d;
    b += (d ^ (c | ~a)) + block[9] - 343485551;
    b = ((b << ROUND4_SHIFT_4) | (b >>> (32 - ROUND4_SHIFT_4))) + c;

    // Adds the block result to the earlier chaining values, so the next block, or finish, starts
    // from the combined state.
    state[0] += a;
    state[1] += b;
    state[2] += c;
    state[3] += d;
  }

  /**
   * Packs each four bytes into an int, first byte lowest. The masks are needed because bytes are
   * signed: byte 0x80 shifted left by 8 becomes 0xFFFF8000, and the mask keeps only 0x8000.
   */
  private int[] toIntArray(byte input[]) {
    int output[] = new int[input.length / 4];
    int len = output.length;
    for(int i = 0, k = 0; i < len; i++) {
      output[i] = 0; // Initialize
      output[i] |= (input[k++] & 0x000000ff);
      output[i] |= ((input[k++] << 8) & 0x0000ff00);
      output[i] |= ((input[k++] << 16) & 0x00ff0000);
      output[i] |= ((input[k++] << 24) & 0xff000000);
    }
    return output;
  }
}
