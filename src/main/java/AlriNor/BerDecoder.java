/*
 * Decodes one BER element (tag, length, content) from a byte array in resumable steps and
 * re-encodes it through AsnWriter. decodeFrom drives the work: decodeHeader parses the tag and
 * length and sets headerDone, the read tag is checked against the expected one, and decodeContent
 * copies the content once all of it is in the buffer, setting complete. Each step returns the
 * offset it reached, and an unfinished step leaves the flags as they are so a later call with more
 * data resumes. Only single-byte tags and definite lengths of up to four length bytes are decoded.
 */
package AlriNor;

class BerDecoder {
	int tag = 5;
	byte[] content = new byte[0];
	boolean checkTag = true;
	boolean valid = true;
	
	int headerLength = 0;
	int readTag = 0;
	int length = 0;
	boolean indefinite = false;
	boolean headerDone = false;
	boolean complete = false;
	
	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setCheckTag(boolean checkTag) {
		this.checkTag = checkTag;
	}

	public void setValid(boolean b) {
		this.valid = b;
	}

	public boolean isValid() {
		return valid;
	}	
	
	/** Writes the ASN.1 encoding of this element. */
	public void writeTo(AsnWriter sm) throws CryptoException2 {
		sm.writeElement(content, tag);
	}
	
	public void decodeAll(byte[] buffer) throws CryptoException2 {
		decodeFrom(buffer, 0);
		// decodeAll demands a whole element in one buffer; a partial header or partial content
		// leaves complete false and throws 447.
		if (!complete) {
			throw new CryptoException2(
					447, "No more data.");
		}
	}
	
	public int decodeFrom(byte[] buffer, int offset) throws CryptoException2 {
		if( complete )
			return offset;
	 	else if (!headerDone) {
			offset = decodeHeader(buffer, offset);
			if (!headerDone) {
				return offset;
			} else if (!indefinite && this.length == 0) {
				complete = true;
				return offset;
			}
			if (checkTag) {
				this.checkTagMatch();
			}
		}
	 	int result = decodeContent(buffer, offset);
	 	if (complete) {
	 		onComplete();
	 	}
	 	return result;
	}
	
	protected int decodeContent(byte[] buffer, int offset) {
		if (indefinite) {
			throw new CryptoException2(
					702, "Not implemented.");
		} else if( headerDone && (offset + length) <= buffer.length ) {
			// Decode everything at once
			this.content = ByteUtil2.subArray(buffer, offset, length);

			offset += length;
			
			complete = true;

			// Now read in the end of contents octets (00 00)
			return skipEndOfContents(buffer, offset);
		}
		
		return offset;		
	}
	
	protected void onComplete() {
	}

	public int decodeHeader(byte[] buffer, int offset) {
		// Two bytes are the least a header can have; with fewer, nothing is consumed and the
		// offset comes back unchanged.
		if (buffer.length - offset < 2) {
			return offset;
		}

		readTag = unsignedByte(buffer, offset++);
		int headerLength = 1;

		if ((readTag & 0x1F) == 0x1F) {
			// The tag was interpreted as cls + form + multibyte number. (we don't support at time)
			throw new CryptoException2(305, "Unsupported version.");
		}

		int lenByte = unsignedByte(buffer, offset++);
		headerLength++;

		// Masking with 0xDF ignores the constructed bit 0x20, so a 00 00 pair (end-of-contents)
		// counts as a finished element.
		complete = ((readTag & 0xDF) == 0 && (lenByte & 0xDF) == 0);

		if( complete ) {
			// We are done with this one
			return offset;
		} else if ((lenByte & 0x80) > 0) {
			// Long form: 0x82 0x01 0x00 gives lengthBytes 2, and the loop below builds length as
			// (0x01 << 8) | 0x00 = 256.
			byte lengthBytes = (byte) (lenByte & 0x7F);

			indefinite = (lengthBytes == 0);
			
			if (indefinite) {
				headerDone = true;
				return offset;
			} else if (lengthBytes > 4) {
				throw new CryptoException2(446, "Error decoding.");
			}

			this.length = 0;

			// Returning offset - 2 rewinds past the tag and the first length byte, so the next
			// call re-reads the header from its start.
			if (offset + lengthBytes > buffer.length) {
				// need more data
				return offset - 2;
			}
			for (int i = 0; i < lengthBytes; i++) {
				this.length = (this.length << 8)
						| unsignedByte(buffer, offset++);
				headerLength++;
			}
		} else {
			this.length = lenByte;
		}

		// we have a header
		headerDone = true;
		this.headerLength = headerLength;
		
		return offset;
	}
	
	protected int unsignedByte(byte[] b, int index) {
		return b[index] & 0xFF;
	}
	
	public byte[] getContentBytes() {
		return this.getElement().data;
	}

	public ByteHolder getElement() throws CryptoException2 {
		AsnWriter sm = new AsnWriter();
		writeTo(sm);
		return sm.getResult();
	}

	protected void checkTagMatch() throws CryptoException2 {
		// Both sides are masked with 0xDF, so an expected tag of 0x10 accepts a read tag of 0x30.
		if ((readTag & 0xdf) != (tag & 0xdf)) {
			throw new CryptoException2(222, "ASN type mismatch. Expected: "
					+ tag + " Found: " + readTag);
		}
	}

	public void resetTag() {
		// Adopts the tag read from the buffer as the tag later used by writeTo and checkTagMatch.
		tag = readTag;
	}

	public int skipEndOfContents(byte[] buffer, int offset) {
		if (indefinite) {
			if (offset + 1 >= buffer.length) {
				return offset;
			} else if (unsignedByte(buffer, offset) != 0
					|| unsignedByte(buffer, offset+1) != 0) {
				throw new CryptoException2(446, "Error decoding.");
			}	
			
			offset += 2;
		}

		complete = true;
		return offset;
	}

}
