/*
 * BerDecoder preset to expect tag 12, the ASN.1 UTF8String tag, writing elements as BerDecoder
 * does.
 */
package AlriNor;

/**
 * asn UTF8 String
 */
class Utf8BerDecoder extends BerDecoder {
	public Utf8BerDecoder() {
		tag = 12;
	}
	
	@Override
	public void writeTo(AsnWriter sm) throws CryptoException2 {
		sm.writeElement(content, tag);
	}	
}
