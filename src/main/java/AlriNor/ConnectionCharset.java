package AlriNor;

/**
 * The collation of a connection's character data, and the charset of its 8-bit strings.
 */
class ConnectionCharset {
    public byte[] collation;
    public String encoding = "Cp1252";

    /** A case-insensitive, accent-sensitive collation of the locale (0x0409 when none is given). */
    ConnectionCharset(int lcid) {
        if (lcid == 0) {
            lcid = 0x0409;
        }
        this.collation = new byte[] {(byte)lcid, (byte)(lcid >> 8), (byte)(((lcid >> 16) & 0x0F) | 0xD0), 0, 0};
    }
}
