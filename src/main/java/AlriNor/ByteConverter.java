package AlriNor;

/** The same static byte helpers as ByteUtil. */
public class ByteConverter extends ByteUtil {}
