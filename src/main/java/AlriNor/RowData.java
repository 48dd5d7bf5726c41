package AlriNor;

/**
 * One row of typed values.
 */
class RowData implements RowSource {
    private String[] names;
    private Value[] values;
    private boolean read = false;

    RowData(String[] names, Value[] values) {
        this.names = names;
        this.values = values;
    }

    public int getColumnCount() {
        return this.values.length;
    }

    public void getColumnInfo(int index, RowInfo info) {
        Value v = this.values[index];
        info.name = this.names[index];
        info.sqlType = v.sqlType;
        info.typeName = v.typeName;
        info.length = v.length;
        info.precision = v.precision;
        info.scale = v.scale;
        info.nullable = true;
        info.readOnly = true;
    }

    public boolean nextRow() {
        boolean first = !this.read;
        this.read = true;
        return first;
    }

    public Object getValue(int index) {
        return this.values[index].value;
    }

    public TableInfo getMetadata() {
        return new TableInfo();
    }
}
