/*
 * Holds one file's name, time and size, read from a values line whose columns are named by a
 * separate header line. Both lines are split on spaces and semicolons.
 */
package AlriNor;

import java.util.StringTokenizer;
import java.util.Vector;

class FileInfo {
    private String[] fieldNames = null;
    private String line = null;
    private boolean flagged = false;
    private long fileSize = 0L;
    private String fileTime = "";
    private String fileName = "";

    FileInfo(String line) {
        this.setLine(line);
    }

    public String getLine() {
        return this.line;
    }

    /**
     * Stores the column names in order; parseFileInfo matches values to them by position.
     */
    public void setLine(String line) {
        Vector names = new Vector();
        StringTokenizer tokenizer = new StringTokenizer(line, " ;");

        while(tokenizer.hasMoreTokens()) {
            names.add(tokenizer.nextToken().trim());
        }

        this.fieldNames = (String[])names.toArray(new String[0]);
        this.line = line;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public String getFileTime() {
        return this.fileTime;
    }

    public String getFileName() {
        return this.fileName;
    }

    /**
     * Pairs values with names by position and stops at the shorter list. Names are compared
     * ignoring case, several filetime columns are joined with a space, and a non-numeric filesize
     * throws NumberFormatException. For example, names filename filetime filetime filesize with
     * values a.txt X Y 42 give a.txt, X Y and 42. fileTime is not cleared first, so repeated calls
     * append to it.
     */
    public void parseFileInfo(String values) {
        StringTokenizer tokenizer = new StringTokenizer(values, " ;");

        for(int i = 0; i < this.fieldNames.length && tokenizer.hasMoreTokens(); ++i) {
            String value = tokenizer.nextToken();
            String fieldName = this.fieldNames[i];
            if (fieldName.equalsIgnoreCase("filename")) {
                this.fileName = value;
            } else if (fieldName.equalsIgnoreCase("filetime")) {
                if (this.fileTime.length() > 0) {
                    this.fileTime = this.fileTime + " ";
                }

                this.fileTime = this.fileTime + value;
            } else if (fieldName.equalsIgnoreCase("filesize")) {
                this.fileSize = Long.parseLong(value);
            }
        }

    }
}
