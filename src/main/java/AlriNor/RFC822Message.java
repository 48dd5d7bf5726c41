package AlriNor;

/** The built message Codec returns: the same as EncodedResult. */
public class RFC822Message extends EncodedResult {}
