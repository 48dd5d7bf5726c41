package AlriNor;

/**
 * A named value of the server.
 */
class Header {
    public String name;
    public String value;
}
