package AlriNor;

import java.util.Vector;

/**
 * The name of a table or procedure a request names; parse splits such a name into its parts.
 */
class TableName {
    private SqlObjectName objectName = new SqlObjectName();

    TableName(String text) {
        this.objectName.text = text;
    }

    SqlObjectName getObjectName() {
        return this.objectName;
    }

    /**
     * Splits [catalog].[schema].[name] (brackets or quotes optional; an empty part as in db..name) into its parts.
     */
    static TableInfo parse(String text) throws DbException {
        Vector<String> parts = new Vector<String>();
        StringBuffer part = new StringBuffer();
        int i = 0;
        while (i <= text.length()) {
            char c = i < text.length() ? text.charAt(i) : '.';
            if (c == '[' || c == '"') {
                char close = c == '[' ? ']' : '"';
                int end = i + 1;
                while (true) {
                    end = text.indexOf(close, end);
                    if (end < 0) {
                        throw new DbException(15, "Unclosed quotation mark in the name " + text + ".");
                    }
                    if (end + 1 < text.length() && text.charAt(end + 1) == close) {
                        end += 2;
                        continue;
                    }
                    break;
                }
                part.append(text.substring(i + 1, end).replace("" + close + close, "" + close));
                i = end + 1;
            } else if (c == '.') {
                parts.add(part.toString().trim());
                part.setLength(0);
                i++;
            } else {
                part.append(c);
                i++;
            }
        }
        if (parts.size() > 4) {
            throw new DbException(15, "The name " + text + " has more than four parts.");
        }
        TableInfo info = new TableInfo();
        int n = parts.size();
        info.tableName = parts.get(n - 1);
        info.schema = n > 1 && parts.get(n - 2).length() > 0 ? parts.get(n - 2) : null;
        info.catalog = n > 2 && parts.get(n - 3).length() > 0 ? parts.get(n - 3) : null;
        return info;
    }
}
