/*
 * Plain holder of public fields with no behavior; callers set each field directly.
 */
package AlriNor;

class Packet2 {
    public Endpoint owner;
    public short code;
    public byte kind;
    public byte[] payload;
    public byte flags;
    public byte[] data;
}
