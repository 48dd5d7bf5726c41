/*
 * Base for loggers that drop messages below a numeric threshold and pass formatted lines to output
 * methods that subclasses supply. logWithDetail and logBytes build a line like "[name][tag]
 * message - detail" and hand it to emit, which calls write. The name comes from the shared
 * ColumnKind instance each time. level is the only state and setLevel can change it at any time.
 */
package AlriNor;

abstract class AbstractLogger {
    public static final int LEVEL_TRACE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARN = 3;
    public static final int LEVEL_ERROR = 4;
    private int level;

    protected AbstractLogger(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * A message passes when its level is at or above the threshold; with LEVEL_WARN (3) set,
     * LEVEL_ERROR (4) passes and LEVEL_INFO (2) does not.
     */
    public boolean isEnabled(int level) {
        return level >= this.level;
    }

    /**
     * log and flush have empty bodies here, so calls to them produce output only in a subclass
     * that overrides them.
     */
    public void log(String tag, String message, int level) {
    }

    public void flush() {
    }

    public void logWithDetail(String tag, String message, String detail,
            int level) {
        if (isEnabled(level)) {
            StringBuilder sb = new StringBuilder();

            sb.append("[").append(getTag()).append("]");

            // Each null part is left out along with its separator; tag null, message "x" and
            // detail null give "[name] x".
            if (tag != null) {
                sb.append("[").append(tag).append("]");
            }

            if (message != null) {
                sb.append(" ").append(message);
            }

            if (detail != null) {
                sb.append(" - ").append(detail);
            }

            emit(sb.toString(), level);
        }
    }

    public void logBytes(String tag, String message, String detail,
            byte[] bytes, int level) {
        if (isEnabled(level)) {
            StringBuilder sb = new StringBuilder();

            sb.append("[").append(getTag()).append("]");

            if (tag != null) {
                sb.append("[").append(tag).append("]");
            }

            if (message != null) {
                sb.append(" ").append(message);
            }

            if (detail != null) {
                sb.append(" - ").append(detail);
            }

            // A null array appends " (N/A)"; an empty array appends only a trailing space.
            if (bytes == null) {
                sb.append(" (N/A)");
            } else {
                StringBuilder bytesStr = new StringBuilder();

                for (int i = 0; i < bytes.length; i++) {
                    byte b = bytes[i];

                    if (i > 0) {
                        bytesStr.append(", ");
                    }

                    // Formatter prints a byte as unsigned hex without padding, so {5, -1} becomes
                    // "0x5, 0xff".
                    bytesStr.append(String.format("0x%x", b));
                }

                sb.append(" ").append(bytesStr.toString());
            }

            emit(sb.toString(), level);
        }
    }

    protected abstract void write(String message);

    protected abstract void writeError(String message);

    private void emit(String message, int level) {
        if (isEnabled(level)) {
            write(message);
        }
    }

    private void emitError(String message, int level) {
        if (isEnabled(level)) {
            writeError(message);
        }
    }

    /**
     * Read on every call, so a change to the shared instance shows in the next line.
     */
    private String getTag() {
        return ColumnKind.getInstance().getName();
    }
}
