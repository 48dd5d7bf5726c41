/*
 * Encodes and decodes a DER SEQUENCE (tag 48) of fixed-order fields: an optional explicit element
 * tagged 160 that has a default, six required elements, then optional elements tagged 161, 162 and
 * 163. encode writes them in that order into a temporary buffer and wraps it. decode reads them
 * back in the same order, uses peekTag to detect the optional ones, then checks the end of the
 * sequence.
 */
package AlriNor;

class ProfileRecord extends AsnElement {
    ExplicitElement profileInfo = new ExplicitElement(160);
    SerialNumber basicInfo = new SerialNumber();
    AlgorithmIdentifier contactInfo = new AlgorithmIdentifier();
    DistinguishedName urlInfo = new DistinguishedName();
    Validity placesInfo = new Validity();
    DistinguishedName organizationInfo = new DistinguishedName();
    SubjectPublicKeyInfo nameInfo = new SubjectPublicKeyInfo();
    OptionalElement birthdayInfo = new OptionalElement();
    OptionalElement genderInfo = new OptionalElement();
    OptionalElement imageInfo = new OptionalElement();

    /**
     * All three trailing optional elements start absent, so a new record encodes without them
     * until they are marked present.
     */
    public ProfileRecord() {
        this.tag = 48;
        this.birthdayInfo.setTag(161);
        this.genderInfo.setTag(162);
        this.imageInfo.setTag(163);
        this.birthdayInfo.setPresent(false);
        this.genderInfo.setPresent(false);
        this.imageInfo.setPresent(false);
        this.profileInfo.defaultValue = new DefaultVersion();
    }

    @Override // AlriNor.AsnElement
    public void encode(DerBuffer output) throws ConnectionException {
        DerBuffer buffer = new DerBuffer();
        // The element tagged 160 is written only when it is marked present.
        if (this.profileInfo.present) {
            this.profileInfo.encode(buffer);
        }
        this.basicInfo.encode(buffer);
        this.contactInfo.encode(buffer);
        this.urlInfo.encode(buffer);
        this.placesInfo.encode(buffer);
        this.organizationInfo.encode(buffer);
        this.nameInfo.encode(buffer);
        // Each tag is set again just before encoding, so an optional element always goes out under
        // its fixed tag.
        if (this.birthdayInfo.isPresent()) {
            this.birthdayInfo.setTag(161);
            this.birthdayInfo.encode(buffer);
        }
        if (this.genderInfo.isPresent()) {
            this.genderInfo.setTag(162);
            this.genderInfo.encode(buffer);
        }
        if (this.imageInfo.isPresent()) {
            this.imageInfo.setTag(163);
            this.imageInfo.encode(buffer);
        }
        buffer.wrap(this.tag);
        output.append(buffer.getData(), buffer.getOffset(), buffer.getLength(), buffer.getLimit());
    }

    @Override // AlriNor.AsnElement
    public void decode(DerBuffer input) throws ConnectionException {
        DerBuffer buffer = input.readElement();
        checkTag(buffer);
        // If the first element is not tagged 160, that element is marked absent and decoding moves
        // on to the required fields.
        if (buffer.peekTag() == 160) {
            this.profileInfo.decode(buffer);
        } else {
            this.profileInfo.setPresent(false);
        }
        this.basicInfo.decode(buffer);
        this.contactInfo.decode(buffer);
        this.urlInfo.decode(buffer);
        this.placesInfo.decode(buffer);
        this.organizationInfo.decode(buffer);
        this.nameInfo.decode(buffer);
        // The checks must stay in this order, since peekTag looks only at the next element.
        if (buffer.peekTag() == 161) {
            this.birthdayInfo.setPresent(true);
            this.birthdayInfo.decode(buffer);
        }
        if (buffer.peekTag() == 162) {
            this.genderInfo.setPresent(true);
            this.genderInfo.decode(buffer);
        }
        if (buffer.peekTag() == 163) {
            this.imageInfo.setPresent(true);
            this.imageInfo.decode(buffer);
        }
        buffer.checkEnd();
    }
}
