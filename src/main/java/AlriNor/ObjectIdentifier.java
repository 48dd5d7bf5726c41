package AlriNor;

class ObjectIdentifier extends BerDecoder {
	String oid;
    
    public ObjectIdentifier() {
    	// ASN.1 OBJECT IDENTIFIER tag
    	tag = 6;
    }
    
    @Override
    public void writeTo(AsnWriter encoder) throws CryptoException2 {
    	encoder.write(oid, tag);
    }
    
    @Override
    protected void onComplete() {
    	oid = toDottedString(decodeSubIdentifiers());
    }
    
    private int[] decodeSubIdentifiers() throws CryptoException2 {
    	int Ref = 1;
        int[] arg = new int[255];
        // Temporary array for the object ID:
        int len; // Used for decoding
        int j, k; // Content index and current byte
        int tmp; // Used for decoding
        if (length == 0) throw new CryptoException2(
            446,
            "Error decoding.");
        // Start at the first content byte:
        j = 0;
        len = length;
        // Iterate over sub-identifiers:
        while (len > 0) {
            // Initialize temporary number:
            tmp = 0;
            // Iterate over bytes in sub-identifier:
            do {
                k = content[j++] & 0xFF;
                if ((tmp & 0xFE000000) != 0) 
                    throw new CryptoException2(
                        446,
                        "Error decoding: subidentifier too loong.");
                tmp <<= 7;
                tmp += k & 0x7F;
                len--;
            } while ((k & 0x80) != 0);
            if (Ref == 255) throw new CryptoException2(
                446,
                "Error decoding: MaxObjID value (255) has been reached.");
            arg[Ref++] = tmp;
        } // Iterate over sub-identifiers

        // Create return array:
        int[] ret = new int[Ref];
        System.arraycopy(arg, 0, ret, 0, Ref);
        // Decode values:
        tmp = ret[1];
        ret[0] = Math.min(tmp / 40, 2);
        ret[1] = tmp - 40 * ret[0];
        // Return decoded sub-identifiers:
        return ret;
    }
    
    private static String toDottedString(int[] a) {
    	StringBuffer z = new StringBuffer();
        int size = a.length;
        for (int i=0; i < size; i++) {
        	z.append(0xFFFFFFFFL & a[i]);
            if (i < size-1) z.append('.');
        }
        return z.toString();
    }

    public void encode(DerBuffer buffer) {
    	AsnWriter out = new AsnWriter();
    	writeTo(out);
    	byte[] der = out.toByteArray();
    	buffer.append(der, 0, der.length, tag);
    }

    public void decode(DerBuffer buffer) throws ConnectionException {
    	decodeAll(buffer.readEncoded());
    }
}
