package AlriNor;

/** The same static byte helpers as ByteUtil. */
public class TextBytes extends ByteUtil {}
