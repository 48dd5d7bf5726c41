/*
 * Computes an Adler-32 checksum incrementally: update can be called on successive chunks, and
 * getValue or getBytes reads the running sums without resetting them.
 */
package AlriNor;

public class Adler32Checksum implements ChecksumAlgorithm
{
	int modulus = 65521;
	int sumA = 1;
	int sumB = 0;
	
	public void update(final byte[] data, final int offset, final int length) {
		for (int i = offset; i < offset + length; ++i) {
			this.sumA = (this.sumA + (data[i] & 0xFF)) % this.modulus;
			this.sumB = (this.sumB + this.sumA) % this.modulus;
		}
	}
	
	public long getValue() {
		// Example: for the single byte 0x61, sumA becomes 98 and sumB becomes 98, so the value is
		// 0x00620062.
		return (long)this.sumB << 16 | (long)this.sumA;
	}
	
	// big-endian form of the checksum
	public byte[] getBytes() {
		final long value = this.getValue();
		final byte[] array = new byte[4];
		for (int i = 0; i < 4; ++i) {
			array[i] = (byte)(value >> 24 - 8 * i & 0xFFL);
		}
		return array;
	}
}
