package AlriNor;

/**
 * A configuration setting read or written by name: "Name" reads it, "Name=Value" writes it.
 */
class Option {
    private String name;
    private String value;

    Option(String setting) {
        int eq = setting.indexOf('=');
        this.name = (eq < 0 ? setting : setting.substring(0, eq)).trim();
        this.value = eq < 0 ? null : setting.substring(eq + 1).trim();
    }

    boolean isNamed(String name) {
        return this.name.equalsIgnoreCase(name);
    }

    boolean isGet() {
        return this.value == null;
    }

    String getStringValue() {
        return this.value;
    }

    int getIntValue() {
        try {
            return Integer.parseInt(this.value);
        } catch (NumberFormatException ex) {
            throw new ConnectionException("The value of " + this.name + " is not a number: " + this.value);
        }
    }
}
