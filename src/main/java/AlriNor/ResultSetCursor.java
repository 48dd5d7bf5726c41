/*
 * Exposes a RecordSet as a RowSource. Column count and per-column type info come from the record
 * set's schema column tables, rows advance with moveNext, and values are fetched by position.
 * Record set failures are rewrapped as DbException code 20, or as RuntimeException in nextRow.
 */
package AlriNor;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

class ResultSetCursor implements RowSource {
	private BaseStatement context;
	private RecordSet rs;
	private List<Hashtable> metadata;
	private long flags;

	public ResultSetCursor(BaseStatement ctx, ResultSetBase rsb, long flags) throws DbException {
		// Only RecordSet results are accepted; any other ResultSetBase fails at construction with
		// code 20.
		if (!(rsb instanceof RecordSet)) {
			throw new DbException(20, ErrorText.NOT_RESULT_SET);
		}
		this.context = ctx;
		this.rs = (RecordSet) rsb;
		this.metadata = this.rs.schema.columns;
		this.flags = flags;
	}

	@Override
	public int getColumnCount() {
		return this.metadata.size();
	}

	@Override
	public void getColumnInfo(int index, RowInfo info) throws DbException {
		Hashtable col = this.metadata.get(index);
		try {
			String baseColumn = (String) col.get("BASE_COLUMN_NAME");
			// When the upper-cased COLUMN_NAME starts with BASE_COLUMN_NAME the reported name is
			// empty, e.g. column "id" with base "ID" gives "". Otherwise COLUMN_NAME is used.
			if (baseColumn == null || StringUtil.isEmpty(baseColumn)) {
				info.name = (String) col.get("COLUMN_NAME");
			} else {
				String columnName = (String) col.get("COLUMN_NAME");
				if (columnName.toUpperCase().startsWith(baseColumn)) {
					info.name = "";
				} else {
					info.name = (String) col.get("COLUMN_NAME");
				}
			}
			String typeName = (String) col.get("TYPE_NAME");
			// Missing or unparsable schema values fall back to defaults: size 2000, precision
			// keeps info's current value, scale 0 and nullable true.
			int size = StringUtil.parseIntOr((String) col.get("COLUMN_SIZE"), 2000);
			byte prec = (byte) StringUtil.parseIntOr((String) col.get("NUMERICPRECISION"), info.precision);
			byte scale = (byte) StringUtil.parseIntOr((String) col.get("NUMERICSCALE"), 0);
			boolean nullable = StringUtil.parseBoolOr((String) col.get("NULLABLE"), true);
			Value type = TdsTypes.createTypeInfo(typeName, this.flags, size, prec, scale, nullable);
			info.sqlType = type.sqlType;
			info.length = type.length;
			info.precision = (int) type.precision;
			info.typeName = type.typeName;
			info.scale = type.scale;
			info.nullable = nullable;
			info.readOnly = StringUtil.parseBoolOr((String) col.get("ISREADONLY"), false);
			info.key = StringUtil.parseBoolOr((String) col.get("ISKEY"), false);
		} catch (RuntimeException ex) {
			throw new DbException(20, ConnectionException.messageOf(ex));
		}
	}

	@Override
	public boolean nextRow() {
		try {
			return rs.moveNext();
		} catch (Exception ex) {
			throw new RuntimeException(ConnectionException.messageOf(ex), ex);
		}
	}

	@Override
	public Object getValue(int index) throws DbException {
		try {
			// The index here is 0-based but the record set's getObject is 1-based, so column 0
			// reads position 1.
			return rs.getObject(index + 1);
		} catch (SQLException ex) {
			throw new DbException(20, ConnectionException.messageOf(ex));
		}
	}

	@Override
	public TableInfo getMetadata() throws DbException {
		// With no statement or no table name, an empty TableInfo is returned and no parsing is
		// attempted.
		if (this.context == null || this.context.tableName == null)
			return new TableInfo();
		try {
			return TableName.parse(this.context.tableName);
		} catch (Exception ex) {
			throw new DbException(20, ConnectionException.messageOf(ex));
		}
	}
}
