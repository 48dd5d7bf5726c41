package AlriNor;

/**
 * A TDS data type (the TYPE_INFO of a column or parameter), with a value of that type.
 */
class Value {
    public static final Value INT = fixed((byte)56, (short)4);
    public static final Value LONG = fixed((byte)127, (short)8);
    public static final Value BOOLEAN = fixed((byte)50, (short)1);
    public static final Value FLOAT = fixed((byte)59, (short)4);
    public static final Value DOUBLE = fixed((byte)62, (short)8);
    public static final Value DATETIME = fixed((byte)61, (short)8);
    public static final Value SESSION_ID_TYPE = intN((short)2);

    public byte sqlType;
    public String typeName;
    /** The length of the value in bytes; -1 for an nvarchar(max). */
    public short length;
    public byte precision;
    public byte scale;
    public Object value;

    private Value(byte sqlType, short length, byte precision, byte scale, Object value) {
        this.sqlType = sqlType;
        this.length = length;
        this.precision = precision;
        this.scale = scale;
        this.value = value;
        this.typeName = TdsTypes.typeNameOf(sqlType);
    }

    private static Value fixed(byte sqlType, short length) {
        return new Value(sqlType, length, (byte)0, (byte)0, null);
    }

    /** An nvarchar of the length in characters. */
    static Value string(short length, Object value) {
        return new Value((byte)-25, (short)(length * 2), (byte)0, (byte)0, value);
    }

    static Value longString(Object value) {
        return new Value((byte)-25, (short)-1, (byte)0, (byte)0, value);
    }

    static Value intN(short length) {
        return new Value((byte)38, length, (byte)0, (byte)0, null);
    }

    static Value bitN(Boolean value) {
        return new Value((byte)104, (short)1, (byte)0, (byte)0, value);
    }

    /** A float of the precision in bits: up to 24 a 4-byte real, above an 8-byte float. */
    static Value floatN(byte precision) {
        return new Value((byte)109, (short)(precision <= 24 ? 4 : 8), precision, (byte)0, null);
    }

    static Value decimal(byte precision, byte scale) {
        short length = (short)(precision <= 9 ? 5 : precision <= 19 ? 9 : precision <= 28 ? 13 : 17);
        return new Value((byte)106, length, precision, scale, null);
    }

    static Value dateTimeN(short length) {
        return new Value((byte)111, length, (byte)0, (byte)0, null);
    }

    static Value time(byte scale) {
        return new Value((byte)41, (short)(scale <= 2 ? 3 : scale <= 4 ? 4 : 5), (byte)0, scale, null);
    }
}
