package AlriNor;

/**
 * A named value of the server.
 */
public class Header {
    public String name;
    public String value;

    public Header() {
    }

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getField() {
        return name;
    }

    public void setField(String field) {
        name = field;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
