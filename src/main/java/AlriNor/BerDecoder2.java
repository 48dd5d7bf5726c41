/*
 * Decodes one BER element incrementally from byte arrays that may arrive in pieces. Progress is
 * kept in fields (tag, length, lengthKnown, complete), so decodeAt can be called again at the
 * returned offset once more data is available. decode instead requires the whole element in a
 * single array. Only definite-length content is stored in value, and encode writes value back out
 * under expectedTag through DerOutput.
 */
package AlriNor;

class BerDecoder2
{
	int expectedTag;
	byte value[];
	boolean checkTagEnabled;
	boolean constructed;
	int tag;
	int length;
	boolean indefiniteLength;
	boolean lengthKnown;
	boolean complete;
	/**
	 * Number of tag and length octets read for a definite-length header, for example 2 for a
	 * short-form length.
	 */
	int headerLength;
	
	BerDecoder2() {
		this.expectedTag = 5;
		this.value = new byte[0];
		this.checkTagEnabled = true;
		this.constructed = true;
		this.headerLength = 0;
		this.tag = 0;
		this.length = 0;
		this.indefiniteLength = false;
		this.lengthKnown = false;
		this.complete = false;
	}
	
	public void setExpectedTag(final int expectedTag) {
		this.expectedTag = expectedTag;
	}
	
	public void setCheckTagEnabled(final boolean checkTagEnabled) {
		this.checkTagEnabled = checkTagEnabled;
	}
	
	public void setConstructed(final boolean constructed) {
		this.constructed = constructed;
	}
	
	public boolean isConstructed() {
		return this.constructed;
	}
	
	public void encodeTo(final DerOutput derOutput) throws AsnException {
		derOutput.writeTagged(this.value, this.expectedTag);
	}
	
	public void decode(final byte[] array) throws AsnException {
		this.decodeAt(array, 0);
		if (!this.complete) {
			throw new AsnException(447, "No more data.");
		}
	}
	
	// returns the offset after what could be consumed so far
	public int decodeAt(final byte[] array, int n) throws AsnException {
		// Once an element is complete, later calls consume nothing and return the offset
		// unchanged.
		if (this.complete) {
			return n;
		}
		if (!this.lengthKnown) {
			n = this.readHeader(array, n);
			// The header is not fully available yet, so the caller must retry from the returned
			// offset with more data.
			if (!this.lengthKnown) {
				return n;
			}
			// An element with a definite length of zero completes here, before the tag check and
			// before readContent runs.
			if (!this.indefiniteLength && this.length == 0) {
				this.complete = true;
				return n;
			}
			if (this.checkTagEnabled) {
				this.checkTag();
			}
		}
		final int content = this.readContent(array, n);
		if (this.complete) {
			this.onComplete();
		}
		return content;
	}
	
	protected int readContent(final byte[] array, int n) {
		if (this.indefiniteLength) {
			throw new AsnException(702, "Not implemented.");
		}
		// Content is taken only when all of its bytes are present; otherwise the offset is
		// returned unchanged so a later call can read the whole content at once.
		if (!this.lengthKnown || n + this.length > array.length) {
			return n;
		}
		this.value = ByteArrays.copyRange(array, n, this.length);
		n += this.length;
		this.complete = true;
		// For a definite length, skipEoc only marks the element complete and leaves the offset
		// where it is.
		n = this.skipEoc(array, n);
		return n;
	}
	
	protected void onComplete() {
	}
	
	// reads the tag and length octets
	public int readHeader(final byte[] array, int n) {
		// Fewer than two bytes cannot hold a tag and a length octet, so nothing is consumed.
		if (array.length - n < 2) {
			return n;
		}
		this.tag = this.readByte(array, n++);
		int n2 = 1;
		// Tags in the multi-byte form, where all of the low five bits are set, are rejected.
		if ((this.tag & 0x1F) == 0x1F) {
			throw new AsnException(305, "Unsupported version.");
		}
		final int byte1 = this.readByte(array, n++);
		++n2;
		// a zero tag with zero length marks end of contents
		this.complete = ((this.tag & 0xFFFFFFDF) == 0x0 && (byte1 & 0xFFFFFFDF) == 0x0);
		if (this.complete) {
			return n;
		}
		// Long form: the low seven bits give the number of length octets. Example: 0x82 0x01 0x2C
		// gives two octets, length 0x012C = 300 and headerLength 4.
		if ((byte1 & 0x80) > 0) {
			final byte b = (byte)(byte1 & 0xFFFFFF7F);
			this.indefiniteLength = (b == 0);
			if (this.indefiniteLength) {
				this.lengthKnown = true;
				return n;
			}
			// Allowing at most four length octets keeps the length within an int.
			if (b > 4) {
				throw new AsnException(446, "Error decoding.");
			}
			this.length = 0;
			if (n + b > array.length) {
				// Rewinds past the tag and first length octet so that the next call rereads the
				// whole header.
				return n - 2;
			}
			for (int i = 0; i < b; ++i) {
				this.length = (this.length << 8 | this.readByte(array, n++));
				++n2;
			}
		}
		else {
			// Short form: the octet is the length itself, from 0 to 127.
			this.length = byte1;
		}
		this.lengthKnown = true;
		this.headerLength = n2;
		return n;
	}
	
	protected int readByte(final byte[] array, final int n) {
		return array[n] & 0xFF;
	}
	
	public byte[] getBytes() {
		return this.encode().data;
	}
	
	public EncodedData encode() throws AsnException {
		final DerOutput derOutput = new DerOutput();
		this.encodeTo(derOutput);
		return derOutput.toEncoded();
	}
	
	protected void checkTag() throws AsnException {
		// Bit 0x20 is masked out on both sides, so a tag of 0x30 matches an expected 0x10.
		if ((this.tag & 0xFFFFFFDF) != (this.expectedTag & 0xFFFFFFDF)) {
			throw new AsnException(222, "ASN type mismatch. Expected: " + this.expectedTag + " Found: " + this.tag);
		}
	}
	
	public void resetTag() {
		// Adopts the last tag read as the expected tag, so later checks accept it.
		this.expectedTag = this.tag;
	}
	
	public int skipEoc(final byte[] array, int n) {
		if (this.indefiniteLength) {
			if (n + 1 >= array.length) {
				return n;
			}
			if (this.readByte(array, n) != 0 || this.readByte(array, n + 1) != 0) {
				throw new AsnException(446, "Error decoding.");
			}
			n += 2;
		}
		this.complete = true;
		return n;
	}
}
