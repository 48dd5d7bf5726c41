package AlriNor;

class SafeContents extends BaseAttrSet {
    public SafeContents()
    {
        // 48 is 0x30, the DER SEQUENCE tag, matching SEQUENCE OF SafeBag.
        tag = 48;
    }

    /*
     * SafeContents ::= SEQUENCE OF SafeBag
     *
     */
    @Override
    public void writeTo(DerOutput derOutput) throws AsnException {
        // Children are encoded into a separate buffer so the total length is known before the tag
        // wraps them. If validation fails, nothing reaches derOutput.
        DerOutput seqDerOutput = new DerOutput();

        for (int i = 0; i < items.size(); i++) {
            // Each element in the list should be a SafeBag
            if (!(items.get(i) instanceof SafeBag)) {
                throw new AsnException(222,
                                         "Type validation error in SafeContents.");
            }

            ((SafeBag)items.get(i)).writeTo(seqDerOutput);
        }

        seqDerOutput.wrapWithTag(tag);

        derOutput.writeBytes(seqDerOutput.toByteArray());
    }

    /**
     * Create a new base object in the sub class type. Must be overridden by all
     * subclasses of this class in order to populate it.
     * @return new subclass specific basic type
     */
    @Override
    protected BerDecoder2 createItem()
    {
        // Decoded elements are always created as SafeBag.
        return new SafeBag();
    }
}
