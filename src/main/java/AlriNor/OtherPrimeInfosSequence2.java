/*
 * DER-encodes a sequence under tag 0x30 whose items must all be OtherPrimeInfo; createItem gives
 * the base class OtherPrimeInfo instances as new items.
 */
package AlriNor;

class OtherPrimeInfosSequence2 extends Asn1SequenceBase {

    public OtherPrimeInfosSequence2() {
        super();
        this.tag = 0x30;
    }

    @Override
    public void encode(DerOutputBuffer out) throws ClientException {

        DerOutputBuffer tmp = new DerOutputBuffer();

        // Items are encoded into a scratch buffer first, so an item of the wrong type throws error
        // 222 before anything reaches out.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof OtherPrimeInfo) {
                Asn1Element item = (Asn1Element) items.get(i);

                item.encode(tmp);
            }
            else {
                throw new ClientException(222, "Type validation error in OtherPrimeInfos.");
            }
        }

        tmp.wrap(tag);
        out.write(tmp.toByteArray());
    }

    @Override
    protected BaseCodec createItem() {
        return new OtherPrimeInfo();
    }
}
