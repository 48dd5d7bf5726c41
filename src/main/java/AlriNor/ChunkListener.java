package AlriNor;

/**
 * Receives the information extracted from chunks.
 */
public interface ChunkListener {

    /**
     * Receives a byte set together with a flag.
     */
    public void onBytesWithFlag(byte bytes[], String flag, String streamID,
        String seqId, boolean error);

    /**
     * Receives a range of a chunk buffer.
     * @param data The chunk data.
     * @param extraFlags A set of flags.
     * @param streamID The stream id.
     * @param seqId The sequence id.
     * @param start The offset into the buffer.
     * @param len The length of the range.
     */
    public void onBytesWithRange(byte[] data, String extraFlags, String streamID,
        String seqId, int start, int len);
    
    /**
     * Receives a code together with a user.
     */
    public void onCode(int code, String user);
    
    /**
     * Receives a key/value entry.
     * 
     * @param key The name of the key/value.
     * @param field The field.
     * @param value The value.
     * @param op_id The id of this value.
     */    
    public void onEntry(String key, int field, String value, int op_id);
    
    /**
     * Receives a piece of text. Unlike the byte callbacks, it carries no stream or sequence id.
     */
    public void onText(String txt);

}
