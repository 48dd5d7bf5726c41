package AlriNor;

/** The same static byte helpers as ByteUtil. */
public class Base64Codec extends ByteUtil {}
