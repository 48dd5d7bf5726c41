package AlriNor;

/**
 * Formats bytes for messages.
 */
class ByteFormatter {
    static String format(byte b) {
        String hex = Integer.toHexString(b & 0xFF).toUpperCase();
        return "0x" + (hex.length() == 1 ? "0" + hex : hex);
    }
}
