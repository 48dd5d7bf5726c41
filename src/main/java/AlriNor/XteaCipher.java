/*
 * Encrypts or decrypts a byte array in place. It reads the array as words, mixes them over rounds
 * using a four-word key, and writes the words back. decipher runs encipher's steps in reverse
 * order.
 */
package AlriNor;

// Corrected block TEA (XXTEA) over big-endian 32-bit words.
public class XteaCipher
{

  private static int readInt(byte[] data, int offset)
  {
    // The masks undo sign extension, so a byte 0x80 contributes 0x80 in its position rather than
    // 0xFFFFFF80.
    return data[offset] << 24 & 0xFF000000 | data[(offset + 1)] << 16 & 0xFF0000 | data[(offset + 2)] << 8 & 0xFF00 | data[(offset + 3)] & 0xFF;
  }

  private static void writeInt(int value, byte[] data, int offset)
  {
    data[offset] = (byte)(value >>> 24);
    data[(offset + 1)] = (byte)(value >>> 16);
    data[(offset + 2)] = (byte)(value >>> 8);
    data[(offset + 3)] = (byte)value;
  }

  /**
   * Reads the first 16 bytes as four words; both arrays must hold at least that many.
   */
  static void loadKey(byte[] keyBytes, int[] key)
  {
    for (int i = 0; i < 4; i++) {
      key[i] = readInt(keyBytes, i * 4);
    }
  }

  static void encipher(byte[] data, int[] key)
  {
    // Only whole words are processed, and any trailing 1 to 3 bytes are left unchanged. Empty data
    // makes 52 / n divide by zero. Rounds fall as n grows: n = 2 gives 32 and n = 53 gives 6.
    int n = data.length >>> 2;
    int rounds = 52 / n + 6;
    int delta = -1640531527;
    int sum = 0;
    int[] words = new int[n];
    for (int idx = 0; idx < words.length; idx++) {
      words[idx] = readInt(data, idx * 4);
    }
    int y = 0;
    int z = words[(n - 1)];
    int p = 0;
    while (rounds > 0) {
      sum += delta;
      // e, combined with the word position p, picks the key word for each step.
      int e = (sum >>> 2) & 0x3;
      for (p = 0; p < n - 1; p++) {
        y = words[(p + 1)];
        words[p] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (key[((p & 0x3 ^ e))] ^ z);

        z = words[p];
      }
      y = words[0];
      // After the loop p equals n - 1, so the last word uses key[((n - 1) & 3) ^ e].
      words[(n - 1)] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (key[((p & 0x3 ^ e))] ^ z);

      z = words[(n - 1)];
      rounds--;
    }
    for (int idx = 0; idx < n; idx++)
      writeInt(words[idx], data, idx * 4);
  }

  static void decipher(byte[] data, int[] key)
  {
    int n = data.length >>> 2;
    int rounds = 52 / n + 6;
    int delta = -1640531527;
    // sum starts where encipher ended after its last round and counts back to zero, so the loop
    // runs the same number of rounds.
    int sum = delta * rounds;
    int[] words = new int[n];
    for (int idx = 0; idx < words.length; idx++) {
      words[idx] = readInt(data, idx * 4);
    }
    int z = 0;
    int y = words[0];
    int p = 0;
    while (sum != 0) {
      int e = (sum >>> 2) & 0x3;
      for (p = n - 1; p > 0; p--) {
        z = words[(p - 1)];
        words[p] -= (y >>> 3 ^ z << 4) + (z >>> 5 ^ y << 2) ^ (sum ^ y) + (key[((p & 0x3 ^ e))] ^ z);

        y = words[p];
      }
      z = words[(n - 1)];
      // The inner loop leaves p at 0, so word 0 uses key[e].
      words[0] -= (y >>> 3 ^ z << 4) + (z >>> 5 ^ y << 2) ^ (sum ^ y) + (key[((p & 0x3 ^ e))] ^ z);

      y = words[0];
      sum -= delta;
    }
    for (int idx = 0; idx < n; idx++)
      writeInt(words[idx], data, idx * 4);
  }
}
