/*
 * Writes its value bytes as a DER element under tag 2 (INTEGER).
 */
package AlriNor;

class IntegerFieldWriter extends BaseCodec {
	public IntegerFieldWriter() {
		this.tag = 2;
	}

	@Override
	public void encode(DerOutputBuffer output) throws ClientException {
		output.writeElement(this.valueBytes, this.tag);
	}
}
