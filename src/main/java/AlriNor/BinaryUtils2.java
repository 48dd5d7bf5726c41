package AlriNor;

/** The same static byte helpers as ByteUtil. */
public class BinaryUtils2 extends ByteUtil {}
