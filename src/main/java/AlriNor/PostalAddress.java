package AlriNor;

/**
 * A postal address of a contact (gd:structuredPostalAddress): the formatted address and its parts.
 */
class PostalAddress {

    private String formattedAddress;
    private String street;
    private String postcode;
    private String city;
    private String region;
    private String country;
    private EmailType type;
    private boolean primary;

    public PostalAddress(String formattedAddress, String street, String postcode, String city, String region,
                         String country, EmailType type, boolean primary) {
        this.formattedAddress = formattedAddress;
        this.street = street;
        this.postcode = postcode;
        this.city = city;
        this.region = region;
        this.country = country;
        this.type = type;
        this.primary = primary;
    }

    public EmailType getType() {
        return type;
    }

    public boolean isPrimary() {
        return primary;
    }

    public String toXml() {
        StringBuffer xml = new StringBuffer();
        xml.append("<gd:structuredPostalAddress " + type.toXml() + (primary ? " primary='true'" : "") + ">");
        append(xml, "gd:formattedAddress", formattedAddress);
        append(xml, "gd:street", street);
        append(xml, "gd:postcode", postcode);
        append(xml, "gd:city", city);
        append(xml, "gd:region", region);
        append(xml, "gd:country", country);
        xml.append("</gd:structuredPostalAddress>");
        return xml.toString();
    }

    private static void append(StringBuffer xml, String element, String value) {
        if (!StringUtil.isNullOrEmpty(value)) {
            xml.append("<" + element + ">" + StringUtil.escapeXml(value) + "</" + element + ">");
        }
    }

    public void writeTo(ExecutionContext context) throws ServiceException {
        String prefix = "address_" + type.getLabel();
        if (type.isCustom()) {
            prefix = "address_custom";
            context.put("address_customtype#", type.getLabel());
        }
        context.put(prefix + "#", formattedAddress);
        if (!StringUtil.isNullOrEmpty(street)) context.put(prefix + "_street#", street);
        if (!StringUtil.isNullOrEmpty(postcode)) context.put(prefix + "_postcode#", postcode);
        if (!StringUtil.isNullOrEmpty(city)) context.put(prefix + "_city#", city);
        if (!StringUtil.isNullOrEmpty(region)) context.put(prefix + "_region#", region);
        if (!StringUtil.isNullOrEmpty(country)) context.put(prefix + "_country#", country);
    }
}
