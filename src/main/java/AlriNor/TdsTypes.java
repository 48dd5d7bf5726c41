/*
 * Translates between type descriptions and TDS column types in two independent static lookups that
 * share no state. createTypeInfo matches the name case-sensitively, so a name such as "Int" or any
 * unknown name falls through to the last branch. That branch builds a string type with typeLen
 * halved, so 200 becomes 100. Nullable variants are chosen only where nullValue is checked.
 * typeNameOf maps a signed type byte to its constant name and rejects anything unlisted.
 */
package AlriNor;

/**
 * Maps type names to TDS column types, and TDS type codes to their names.
 */
public class TdsTypes {

    /**
     * Returns an instance of Value for the given type name.
     */
    public static Value createTypeInfo(final String rdl, final long size, 
                                       final int typeLen,
                                       final byte precision, final byte scale, 
                                       final boolean nullValue) {
        
        // create an appropriate value entry for the column data
        if (rdl.equals("string")) {
            
            // longer than 4000: use the unbounded string type
            if (typeLen > 4000) {
                // Above 4000 the unbounded type is used with no length, for example at typeLen
                // 8000; exactly 4000 still takes the bounded branch below.
                return Value.longString(null);
            } else {
                // typeLen is at most 4000 here, so the short cast keeps its value; a negative
                // typeLen passes through unchanged.
                return Value.string((short)typeLen, null);
            }
        } else if (rdl.equals("int")) {
            // For int, long, boolean, float, double and datetime, nullValue selects a
            // factory-built N variant; otherwise the shared constant on Value is returned.
            if (nullValue) {
                return Value.intN((short)4);
            } else {
                return Value.INT;
            }
        } else if (rdl.equals("long")) {
            if (nullValue) {
                return Value.intN((short)8);
            } else {
                return Value.LONG;
            }
        } else if (rdl.equals("boolean")) {
            if (nullValue) {
                // The nullable bit type is built with a Boolean false argument rather than a
                // length.
                return Value.bitN(Boolean.valueOf(false));
            } else {
                return Value.BOOLEAN;
            }
        } else if (rdl.equals("float")) {
            if (nullValue) {
                return Value.floatN((byte)24);
            } else {
                return Value.FLOAT;
            }
        } else if (rdl.equals("double")) {
            if (nullValue) {
                // float and double differ here only in the argument given to floatN.
                return Value.floatN((byte)38);
            } else {
                return Value.DOUBLE;
            }
        } else if (rdl.equals("decimal")) {
            // decimal ignores both nullValue and size, passing the given precision and scale
            // straight through.
            return Value.decimal(precision, scale);
                                    
        } else if (rdl.equals("datetime")) {
            if (nullValue) {
                return Value.dateTimeN((short)8);
            } else {
                return Value.DATETIME;
            }
        } else if (rdl.equals("time")) {
            
            // the time type depends on the version value given in size
            if (size >= 50334323L) {
                // size is compared against a fixed threshold here rather than used as a length; at
                // or above it, the scale-aware time type is built.
                return Value.time(scale);
            } else {
                // Below the threshold, time falls back to the same type that the nullable datetime
                // branch returns.
                return Value.dateTimeN((short)8);
            }
            
        } else {

            // a wide string: the length is given in bytes
            return Value.string((short)(typeLen / 2), null);
        }        
    }

        /**
         * Return the named TDS type.
         */
        public static String typeNameOf(final byte type)
        throws TdsException {

        // Java bytes are signed, so codes above 127 appear among these cases as negatives such as
        // -83.
        switch(type) {
            case -83 :
                return "BIGBINARYTYPE";
            case -81 :
                return  "BIGCHARTYPE";
            case -91 :
                return  "BIGVARBINTYPE";
            case -89 :
                return  "BIGVARCHRTYPE";
            case 45 :
                return  "BINARYTYPE";
            case 104 :
                return  "BITNTYPE";
            case 50 :
                return  "BITTYPE";
            case 47 :
                return  "CHARTYPE";
            case 40 :
                return  "DATENTYPE";
            case 58 :
                return  "DATETIM4TYPE";
            case 42 :
                return  "DATETIME2NTYPE";
            case 61 :
                return  "DATETIMETYPE";
            case 111 :
                return  "DATETIMNTYPE";
            case 43 :
                return  "DATETIMEOFFSETNTYPE";
            case 106 :
                return  "DECIMALNTYPE";
            case 55 :
                return  "DECIMALTYPE";
            case 59 :
                return  "FLT4TYPE";
            case 62 :
                return  "FLT8TYPE";
            case 109 :
                return  "FLTNTYPE";
            case 36 :
                return  "GUIDTYPE";
            case 34 :
                return  "IMAGETYPE";
            case 48 :
                return  "INT1TYPE";
            case 52 :
                return  "INT2TYPE";
            case 56 :
                return  "INT4TYPE";
            case 127 :
                return  "INT8TYPE";
            case 38 :
                return  "INTNTYPE";
            case 122 :
                return  "MONEY4TYPE";
            case 60 :
                return  "MONEYTYPE";
            case 110 :
                return  "MONEYNTYPE";
            case -17 :
                return  "NCHARTYPE";
            case 99 :
                return  "NTEXTTYPE";
            case 31 :
                return  "NULLTYPE";
            case 108 :
                return  "NUMERICNTYPE";
            case 63 :
                return  "NUMERICTYPE";
            case -25 :
                return  "NVARCHARTYPE";
            case 98 :
                return  "SSVARIANTTYPE";
            case 35 :
                return  "TEXTTYPE";
            case 41 :
                return  "TIMENTYPE";
            case -16 :
                return  "UDTTYPE";
            case 37 :
                return  "VARBINARYTYPE";
            case 39 :
                return  "VARCHARTYPE";
            case -15 :
                return  "XMLTYPE";
            default:
                // Any code not listed, including zero, throws TdsException with code 20 and the
                // byte as formatted by ByteFormatter, so callers must handle unknown types.
                throw new TdsException(20, ByteFormatter.format(type));
        }
    }
}
