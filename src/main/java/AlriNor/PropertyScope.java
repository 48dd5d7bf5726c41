package AlriNor;

/**
 * Where an extended property keeps its value: in the value attribute or as the element's XML content.
 */
class PropertyScope {

    public static final PropertyScope ATTRIBUTE = new PropertyScope("ATTRIBUTE");
    public static final PropertyScope ELEMENT = new PropertyScope("ELEMENT");
    public static final PropertyScope DEFAULT = ATTRIBUTE;
    public static final PropertyScope DEFAULT_TYPE = ATTRIBUTE;
    public static final PropertyScope KEY_VALUE_PAIR = ATTRIBUTE;

    private String name;

    private PropertyScope(String name) {
        this.name = name;
    }

    /**
     * The scope named (ATTRIBUTE or ELEMENT, in any case); the default for anything else.
     */
    public static PropertyScope parse(String name) {
        if (name != null && name.trim().equalsIgnoreCase("ELEMENT")) {
            return ELEMENT;
        }
        return DEFAULT;
    }

    public static PropertyScope fromName(String name) {
        return parse(name);
    }

    public static PropertyScope fromString(String name) {
        return parse(name);
    }

    public String toString() {
        return name;
    }
}
