package AlriNor;

/** The same static byte helpers as ByteUtil. */
public class StringConverter extends ByteUtil {}
