/*
 * DER-encodes a list of RelativeDistinguishedName items under tag 0x31; createItem gives the base
 * class RelativeDistinguishedName instances as new items.
 */
package AlriNor;

class RdnSequence extends Asn1SequenceBase {

    public RdnSequence() {
        super();
        this.tag = 0x31;
    }

    @Override
    public void encode(DerOutputBuffer out) throws ClientException {

        DerOutputBuffer tmp = new DerOutputBuffer();

        // Items are checked and encoded into tmp in list order. A non-RDN item throws error 222
        // and leaves out untouched.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof RelativeDistinguishedName) {
                RelativeDistinguishedName item = (RelativeDistinguishedName) items.get(i);

                item.encode(tmp);
            }
            else {
                throw new ClientException(222, "Type validation error in RDNSequence.");
            }
        }

        tmp.wrap(tag);
        out.write(tmp.toByteArray());
    }

    @Override
    protected BaseCodec createItem() {
        return new RelativeDistinguishedName();
    }
}
