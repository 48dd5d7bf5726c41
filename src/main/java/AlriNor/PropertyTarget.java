package AlriNor;

interface PropertyTarget {
    void setProperty(String name, String value);
}
