package AlriNor;

/** The same static byte helpers as ByteUtil. */
public class ByteUtil2 extends ByteUtil {}
