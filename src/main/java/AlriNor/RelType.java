package AlriNor;

/**
 * The kind of a Google Contacts value (an email, phone, address, relation, website, event or IM protocol):
 * a known kind with its name (the one the outputs carry) and the rel the feed writes, or a custom label.
 * Each kind exists once (a custom one once per label), so kinds compare by identity.
 */
class RelType {

    private String name;
    private String rel;
    private boolean custom;

    protected RelType(String name, String rel) {
        this.name = name;
        this.rel = rel;
    }

    protected RelType(String label) {
        this.name = label;
        this.custom = true;
    }

    public boolean isCustom() {
        return custom;
    }

    /**
     * The name of a known kind (home, work ...), the label of a custom one.
     */
    public String getLabel() {
        return name;
    }

    public String getRel() {
        return rel;
    }

    /**
     * The rel or label attribute of the value's element.
     */
    public String toXml() {
        if (custom) {
            return "label='" + StringUtil.escapeXml(name) + "'";
        }
        return "rel='" + rel + "'";
    }

    /**
     * The known kind whose rel or name (in any case, without '-', '_' or blanks) is text, else null.
     */
    protected static RelType find(RelType[] known, String text) {
        String key = simplify(text);
        for (int i = 0; i < known.length; i++) {
            if (known[i].rel.equals(text) || simplify(known[i].name).equals(key)) {
                return known[i];
            }
        }
        return null;
    }

    private static String simplify(String text) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '-' && c != '_' && c != ' ') {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }
}
