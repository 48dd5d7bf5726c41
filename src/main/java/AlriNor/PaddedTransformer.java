/*
 * Encodes and decodes a DER SEQUENCE (tag 48) holding an object identifier followed by an optional
 * open inner element. Decoding first completes the identifier, then checks once whether the
 * content ends there, closing the inner codec if so. It then decodes the inner element and the
 * tail. Encoding writes the identifier, then the inner element if still open, then wraps the
 * result in the tag.
 */
package AlriNor;

class PaddedTransformer extends BaseCodec {
	ObjectIdentifier2 oid;
	public BaseCodec innerCodec;
	private boolean terminatorSeen;

	public PaddedTransformer() {
		this.oid = new ObjectIdentifier2();
		this.innerCodec = new BaseCodec();
		this.terminatorSeen = false;
		this.tag = 48;
		this.innerCodec.setRequired(false);
		this.innerCodec.setOpen(true);
	}

	@Override
	public void encode(DerOutputBuffer encoder) throws ClientException {
		DerOutputBuffer innerEncoder = new DerOutputBuffer();
		this.oid.encode(innerEncoder);
		if (this.innerCodec.isOpen()) {
			this.innerCodec.encode(innerEncoder);
		}
		innerEncoder.writeTag(this.tag);
		encoder.write(innerEncoder.toByteArray());
	}

	@Override
	protected int process(byte[] buffer, int offset) {
		int pos = this.oid.decode(buffer, offset);
		// In indefinite mode it goes on only when bytes pos and pos + 1 both exist, since
		// checkTerminator reads both.
		if (this.oid.complete && (!this.indefinite || pos + 1 < buffer.length)) {
			if (!this.terminatorSeen) {
				checkTerminator(this.oid.headerLength + this.oid.contentLength, buffer, pos);
			}
			if (this.innerCodec.isOpen()) {
				pos = this.innerCodec.decode(buffer, pos);
				if (this.innerCodec.complete) {
					this.innerCodec.finish();
				} else {
					return pos;
				}
			}
			int pos2 = decodeTail(buffer, pos);
			return pos2;
		}
		return pos;
	}

	protected void checkTerminator(int contentLength, byte[] buffer, int offset) {
		if (this.indefinite) {
			// two zero bytes end an indefinite-length encoding
			if (byteAt(buffer, offset) == 0 && byteAt(buffer, offset + 1) == 0) {
				this.innerCodec.setOpen(false);
			}
		} else if (contentLength >= this.contentLength) {
			this.innerCodec.setOpen(false);
		}
		this.terminatorSeen = true;
	}
}
