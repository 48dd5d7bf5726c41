/*
 * Encodes and decodes a DER SEQUENCE that holds an algorithm identifier, tagged encrypted content
 * and an optional padding field tagged as a SET; on decode, the OID that was read picks which bag
 * type the content is decoded into.
 */
package AlriNor;

class EncryptedContentInfo extends Asn1Object {
	ObjectIdentifier algorithm = new ObjectIdentifier();
	EncryptedContentData encryptedContent = new EncryptedContentData(0xa0);
	PaddingField padding = new PaddingField();
	
	public EncryptedContentInfo() {
		super();
		tag = 0x30;
	}

	public void encode(DerBuffer stream) throws ConnectionException {
		DerBuffer substream = new DerBuffer();
		algorithm.encode(substream);
		encryptedContent.encode(substream);
		if (padding.isPresent()) {
			padding.setTag(0x31);
			padding.encode(substream);
		}
		
		substream.setTag(tag);
		stream.writeEncoded(substream.getBuffer(), substream.getStart(), substream.getEnd(), substream.getTagValue());
	}
	
    public void decode(DerBuffer stream) throws ConnectionException {
    	ConnectionException failure = null;
    	DerBuffer substream = stream.getSubStream();
    	readHeader(substream);
    	algorithm.decode(substream);

    	// Only these two OIDs are accepted; they select ShroudedKeyBag or CertBag decoding.
    	if (algorithm.oid.equals("1.2.840.113549.1.12.10.1.2")) {
	        encryptedContent.decode(substream, new ShroudedKeyBag());
    	}
    	else if (algorithm.oid.equals("1.2.840.113549.1.12.10.1.3")) {
	        encryptedContent.decode(substream, new CertBag());
    	} 
    	else {
    		// An unknown OID is recorded rather than thrown, so the padding check and
    		// substream.close still run, and the code 224 error is thrown at the end.
    		failure = new ConnectionException(224, "Unrecognized Content-Type object identifier " + algorithm.oid);
    	}
    	
    	if (substream.peekTag() == 0x31) {
    		padding.setPresent(true);
    		padding.decode(substream);
    	}
    	else
    		padding.setPresent(false);
    	
    	substream.close();
    	if (failure != null) throw failure;
    }
}
