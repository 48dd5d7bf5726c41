/*
 * JDBC parameter metadata over a list of column references, where parameter n is read from list
 * entry n and entry 0 is not counted. Most answers come from info: attributes on those entries,
 * with defaults when an attribute is absent. A count that can be lowered and an array of SQL type
 * codes set later sit beside the list, and every indexed call passes checkIndex first.
 */
package AlriNor;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.util.List;

class ParamMetadata implements ParameterMetaData {
	private static final String OUTPUT_TYPE = "output";
	List<ColumnRef> params = null;

	private int paramCount;

	private int[] paramTypes;

	/**
	 * The count is one less than the list size to fit the 1-based indexing; the list needs at
	 * least one entry, since an empty one gives a negative array size.
	 */
	public ParamMetadata(List<ColumnRef> params) {
		this.params = params;

		paramCount = params.size() - 1;
		paramTypes = new int[paramCount];
	}

	public String getParameterName(int param) throws SQLException {
		checkIndex(param);
		try {
			return params.get(param).getAttribute("info:name");
		} catch (Exception e) {
			throw new SQLExceptionWrapper(e.getMessage());
		}
	}

	public String getParameterClassName(int param) throws SQLException {
		checkIndex(param);
		return SqlTypes.getClassName(getParameterType(param));
	}

	public int getParameterCount() throws SQLException {
		return paramCount;
	}

	/**
	 * Returns 1, parameterModeIn, unless info:type is exactly "output", which gives 4,
	 * parameterModeOut.
	 */
	public int getParameterMode(int param) throws SQLException {
		checkIndex(param);
		ColumnRef col = params.get(param);

		String type;
		try {
			type = col.getAttribute("info:type");
			if (!"output".equals(type))
				return 1;
			return 4;
		} catch (FeedException2 e) {
			throw new SQLExceptionWrapper(e.getMessage());
		}
	}

	/**
	 * A missing or empty info:datatype is treated as "string" before it is mapped to a type code.
	 */
	public int getParameterType(int param) throws SQLException {
		checkIndex(param);

		String temp;
		try {
			temp = params.get(param).getAttribute("info:datatype");

			if ((temp == null) || (temp.length() <= 0)) {
				temp = "string";
			}
			return SqlTypes.getTypeCode(temp);
		} catch (FeedException2 e) {
			throw new SQLExceptionWrapper(e.getMessage());
		}
	}

	public String getParameterTypeName(int param) throws SQLException {
		checkIndex(param);
		return SqlTypes.getTypeName(getParameterType(param));
	}

	/**
	 * An absent info:columnsize means 2000; a non-numeric value throws NumberFormatException
	 * rather than SQLException.
	 */
	public int getPrecision(int param) throws SQLException {
		checkIndex(param);
		ColumnRef col = params.get(param);
		String length = null;
		try {
			length = col.getAttribute("info:columnsize");
			if (length == null)
				length = "2000";
		} catch (FeedException2 e) {
			throw new SQLExceptionWrapper(e.getMessage());
		}

		return Integer.valueOf(length).intValue();
	}

	/**
	 * An absent info:scale means a scale of 6.
	 */
	public int getScale(int param) throws SQLException {
		checkIndex(param);
		ColumnRef col = params.get(param);
		String scale = null;
		try {
			scale = col.getAttribute("info:scale");
			if (scale == null)
				return 6;
		} catch (FeedException2 e) {
			throw new SQLExceptionWrapper(e.getMessage());
		}

		return Integer.valueOf(scale).intValue();
	}

	/**
	 * Every parameter reports 1, parameterNullable, and isSigned returns true, without looking at
	 * the column.
	 */
	public int isNullable(int param) throws SQLException {
		return 1;
	}

	public boolean isSigned(int param) throws SQLException {
		return true;
	}

	/**
	 * Accepts 0 up to size - 1, so a list of 4 allows 0 to 3. The type array is replaced, which
	 * drops types set earlier with setTypeOf.
	 */
	void setParameterCount(int count) throws SQLException {
		if ((count < 0) || (count >= this.params.size())) {
			throw new SQLExceptionWrapper(SqlErrors.format("Procedure may have at most ({0}) parameters.",
							new Object[] { Integer.valueOf(this.params.size()) }));
		}

		paramCount = count;
		paramTypes = new int[count];
	}

	/**
	 * An unset slot of 0 reads as 12, the java.sql.Types code for VARCHAR.
	 */
	int getTypeOf(int param) throws SQLException {
		checkIndex(param);

		if (paramTypes[(param - 1)] == 0) {
			return 12;
		}

		return paramTypes[(param - 1)];
	}

	/**
	 * Parameter n is stored in slot n - 1 of the type array, while list lookups use n directly.
	 */
	void setTypeOf(int param, int sqlType) throws SQLException {
		checkIndex(param);

		paramTypes[(param - 1)] = sqlType;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw new SQLExceptionWrapper(SqlErrors.format("Not a wrapper for {0}.", new Object[] { iface.getName() }));
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}

	/**
	 * Checks against the current count, so after setParameterCount lowers it, higher indexes fail
	 * even though their list entries exist.
	 */
	void checkIndex(int param) throws SQLException {
		int paramCount = getParameterCount();
		if ((param < 1) || (param > paramCount)) {
			throw new SQLExceptionWrapper(SqlErrors.format("Index [{0}] in the parameter metadata is out of range.",
							new Object[] { Integer.valueOf(param) }));
		}
	}
}
