package AlriNor;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Writes the tokens of a TDS (7.2 and later) response. The id of the session a token is written for is not part of it.
 */
class PacketWriter {
    private static final long DAYS_1900 = -25567L;

    /** A DONEINPROC token: the end of one statement in a procedure. */
    static void writeRequest(OutputBuffer out, long id, short status, short curCmd, int count) {
        writeDone(out, 0xFF, status, curCmd, count);
    }

    static void writeError(OutputBuffer out, long id, short status, short curCmd, int count) {
        writeRequest(out, id, status, curCmd, count);
    }

    /** A DONEPROC token: the end of a procedure. */
    static void writeEnd(OutputBuffer out, long id, short status, short curCmd, int count) {
        writeDone(out, 0xFE, status, curCmd, count);
    }

    /** A DONE token: the end of a statement of the batch. */
    static void writeDone(OutputBuffer out, long id, short status, short curCmd, long count) {
        writeDone(out, 0xFD, status, curCmd, count);
    }

    private static void writeDone(OutputBuffer out, int token, short status, short curCmd, long count) {
        out.writeByte(token);
        out.writeShort(status);
        out.writeShort(curCmd);
        out.writeLong(count);
    }

    /** A RETURNSTATUS token. */
    static void writeStatus(OutputBuffer out, int status) {
        out.writeByte(0x79);
        out.writeInt(status);
    }

    /** A RETURNVALUE token: the value of an output parameter. */
    static void writeParameter(OutputBuffer out, long id, short ordinal, String name, byte status, int userType,
                               short flags, Value type, int value) throws DbException {
        out.writeByte(0xAC);
        out.writeShort(ordinal);
        writeBVarchar(out, name == null ? "" : name);
        out.writeByte(status);
        out.writeInt(userType);
        out.writeShort(flags);
        writeTypeInfo(out, type.sqlType, type.length, type.precision, type.scale, null);
        writeValue(out, type.sqlType, type.length, type.scale, Integer.valueOf(value));
    }

    /** One column of a COLMETADATA token; text, ntext and image columns, which would name their table, are not written. */
    static void writeColumnDescriptor(OutputBuffer out, long id, String[] table, String name, int userType, byte type,
                                      short length, byte precision, byte scale, short flags, ConnectionCharset charset)
        throws DbException {
        out.writeInt(userType);
        out.writeShort(flags);
        writeTypeInfo(out, type, length, precision, scale, charset);
        writeBVarchar(out, name == null ? "" : name);
    }

    /** A TABNAME token naming one table. */
    static void writeTableId(OutputBuffer out, long id, String[] parts) {
        OutputBuffer names = new OutputBuffer();
        names.writeByte(parts.length);
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i] == null ? "" : parts[i];
            names.writeShort(part.length());
            names.writeChars(part);
        }
        out.writeByte(0xA4);
        out.writeShort(names.size());
        out.write(names.toByteArray(), 0, names.size());
    }

    /** One column of a COLINFO token. */
    static void writeColumnFlag(OutputBuffer out, byte column, byte table, byte status) {
        out.writeByte(column);
        out.writeByte(table);
        out.writeByte(status);
    }

    /** A LOGINACK token. */
    static void writeLoginAck(OutputBuffer out, int tdsVersion, String programName, int major, int minor, int build) {
        String name = programName == null ? "" : programName;
        out.writeByte(0xAD);
        out.writeShort(10 + name.length() * 2);
        out.writeByte(1);
        out.writeByte(tdsVersion >>> 24);
        out.writeByte(tdsVersion >>> 16);
        out.writeByte(tdsVersion >>> 8);
        out.writeByte(tdsVersion);
        writeBVarchar(out, name);
        out.writeByte(major);
        out.writeByte(minor);
        out.writeByte(build >> 8);
        out.writeByte(build);
    }

    /** An ENVCHANGE token of a text value (1 database, 4 packet size). */
    static void writeEnvChange(OutputBuffer out, int type, String newValue, String oldValue) {
        out.writeByte(0xE3);
        out.writeShort(3 + (newValue.length() + oldValue.length()) * 2);
        out.writeByte(type);
        writeBVarchar(out, newValue);
        writeBVarchar(out, oldValue);
    }

    /** The ENVCHANGE token of the collation. */
    static void writeCollation(OutputBuffer out, ConnectionCharset charset) {
        out.writeByte(0xE3);
        out.writeShort(3 + charset.collation.length);
        out.writeByte(7);
        out.writeByte(charset.collation.length);
        out.write(charset.collation, 0, charset.collation.length);
        out.writeByte(0);
    }

    /** An ERROR token. */
    static void writeErrorMessage(OutputBuffer out, int number, int severity, String message, String server, String procedure) {
        int length = 4 + 1 + 1 + 2 + message.length() * 2 + 1 + server.length() * 2 + 1 + procedure.length() * 2 + 4;
        out.writeByte(0xAA);
        out.writeShort(length);
        out.writeInt(number);
        out.writeByte(1);
        out.writeByte(severity);
        out.writeShort(message.length());
        out.writeChars(message);
        writeBVarchar(out, server);
        writeBVarchar(out, procedure);
        out.writeInt(1);
    }

    private static void writeBVarchar(OutputBuffer out, String s) {
        out.writeByte(s.length());
        out.writeChars(s);
    }

    private static void writeTypeInfo(OutputBuffer out, byte type, short length, byte precision, byte scale,
                                      ConnectionCharset charset) throws DbException {
        out.writeByte(type);
        switch (type) {
            case 56: case 127: case 50: case 59: case 62: case 61:
                break;
            case 38: case 104: case 109: case 111:
                out.writeByte(length);
                break;
            case 106: case 108:
                out.writeByte(length);
                out.writeByte(precision);
                out.writeByte(scale);
                break;
            case 41:
                out.writeByte(scale);
                break;
            case -25:
                // as nvarchar(max): the driver's text has no bound, so a value longer than the column's size fits
                out.writeShort(-1);
                byte[] collation = charset == null ? new ConnectionCharset(0).collation : charset.collation;
                out.write(collation, 0, collation.length);
                break;
            default:
                throw new TdsException(16, "The type " + TdsTypes.typeNameOf(type) + " cannot be sent.");
        }
    }

    /** A value of the type, as a ROW or RETURNVALUE holds it. */
    static void writeValue(OutputBuffer out, byte type, short length, byte scale, Object value) throws DbException {
        try {
            switch (type) {
                case 56:
                    out.writeInt(value == null ? 0 : toNumber(value).intValue());
                    return;
                case 127:
                    out.writeLong(value == null ? 0 : toNumber(value).longValue());
                    return;
                case 50:
                    out.writeByte(toBoolean(value) ? 1 : 0);
                    return;
                case 59:
                    out.writeInt(Float.floatToIntBits(value == null ? 0 : toNumber(value).floatValue()));
                    return;
                case 62:
                    out.writeLong(Double.doubleToLongBits(value == null ? 0 : toNumber(value).doubleValue()));
                    return;
                case 61:
                    writeDateTime(out, toDate(value));
                    return;
            }
            if (value == null && type != -25) {
                out.writeByte(0);
                return;
            }
            switch (type) {
                case 38:
                    out.writeByte(length);
                    long n = toNumber(value).longValue();
                    for (int i = 0; i < length; i++) {
                        out.writeByte((int)(n >> (8 * i)));
                    }
                    break;
                case 104:
                    out.writeByte(1);
                    out.writeByte(toBoolean(value) ? 1 : 0);
                    break;
                case 109:
                    out.writeByte(length);
                    if (length == 4) {
                        out.writeInt(Float.floatToIntBits(toNumber(value).floatValue()));
                    } else {
                        out.writeLong(Double.doubleToLongBits(toNumber(value).doubleValue()));
                    }
                    break;
                case 111:
                    out.writeByte(8);
                    writeDateTime(out, toDate(value));
                    break;
                case 106: case 108:
                    BigInteger unscaled = new BigDecimal(value.toString()).setScale(scale, java.math.RoundingMode.HALF_UP).unscaledValue();
                    out.writeByte(length);
                    out.writeByte(unscaled.signum() < 0 ? 0 : 1);
                    byte[] magnitude = unscaled.abs().toByteArray();
                    for (int i = 0; i < length - 1; i++) {
                        out.writeByte(i < magnitude.length ? magnitude[magnitude.length - 1 - i] : 0);
                    }
                    break;
                case 41:
                    Calendar c = new GregorianCalendar();
                    c.setTime(toDate(value));
                    long units = ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60 + c.get(Calendar.SECOND)) * 1000
                        + c.get(Calendar.MILLISECOND);
                    units = scale >= 3 ? units * BigInteger.TEN.pow(scale - 3).longValue() : units / BigInteger.TEN.pow(3 - scale).longValue();
                    out.writeByte(length);
                    for (int i = 0; i < length; i++) {
                        out.writeByte((int)(units >> (8 * i)));
                    }
                    break;
                case -25:
                    writeString(out, value == null ? null : value.toString());
                    break;
                default:
                    throw new TdsException(16, "The type " + TdsTypes.typeNameOf(type) + " cannot be sent.");
            }
        } catch (RuntimeException ex) {
            if (ex instanceof DbException) {
                throw (DbException) ex;
            }
            throw new DbException(16, "The value " + value + " is not of the type " + TdsTypes.typeNameOf(type) + ".");
        }
    }

    // an nvarchar(max): the characters in one chunk
    private static void writeString(OutputBuffer out, String s) {
        if (s == null) {
            out.writeLong(-1L);
            return;
        }
        out.writeLong(s.length() * 2L);
        if (s.length() > 0) {
            out.writeInt(s.length() * 2);
            out.writeChars(s);
        }
        out.writeInt(0);
    }

    // days since 1900-01-01 and the time of day in 1/300 seconds, in local time
    private static void writeDateTime(OutputBuffer out, Date date) {
        Calendar c = new GregorianCalendar();
        c.setTime(date);
        long local = date.getTime() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
        long days = Math.floorDiv(local, 86400000L);
        long ms = local - days * 86400000L;
        out.writeInt((int)(days - DAYS_1900));
        out.writeInt((int)((ms * 3 + 5) / 10));
    }

    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            return Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
        }
        return new BigDecimal(value.toString().trim());
    }

    private static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value != null && (value.toString().equalsIgnoreCase("true") || value.toString().equals("1"));
    }

    private static Date toDate(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        return java.sql.Timestamp.valueOf(value.toString().trim().replace('T', ' '));
    }
}
