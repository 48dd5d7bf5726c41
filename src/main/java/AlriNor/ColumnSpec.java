package AlriNor;

/**
 * This class encapsulates all the metadata information
 * of a column (value, label, description, etc.)
 *
 */
class ColumnSpec {
	/**
	 * Owner, keys, columns, kind and alias are set only by the constructor; label, description and
	 * value can change later.
	 */
	private ContactSession owner;
	private String label;
	private String description;
	private String value;
	private ColumnKey primaryKey;
	private ColumnKey foreignKey;
	private String[] columns;
	private ColumnKind kind;
	private String alias;
	
	/**
	 * Constructs a ColumnSpec.
	 * 
	 * @param owner
	 * @param columns
	 * @param label
	 * @param desc
	 * @param foreignKey
	 * @param primaryKey
	 * @param kind
	 * @param alias
	 */
	public ColumnSpec(ContactSession owner, String[] columns, String label, String desc, 
		ColumnKey foreignKey, ColumnKey primaryKey, ColumnKind kind, String alias) {
		this.owner = owner;
		// The array is stored as given, not copied, so later changes the caller makes to it show
		// through getColumns.
		this.columns = columns;
		this.label = label;
		this.description = desc;
		this.primaryKey = primaryKey;
		this.foreignKey = foreignKey;
		this.kind = kind;
		this.alias = alias;
	}
	
	/**
	 * Gets the columns which consist of the column.
	 * 
	 * @return String[]
	 */
	public String[] getColumns() {
		// Returns the stored array itself; writing into it changes this spec.
		return this.columns;
	}
	
	/**
	 * Gets the value of the column.
	 * 
	 * @return String
	 */
	public String getValue() {
		// Null until setValue is called, because the constructor never sets a value.
		return this.value;
	}
	
	/**
	 * Sets the value of the column.
	 * 
	 * @param value the value of the column
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * Gets the label of the column.
	 * 
	 * @return String
	 */
	public String getLabel() {
		return this.label;
	}

	/**
	 * Set the label for the column.
	 * 
	 * @param label
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	
	/**
	 * Gets the description of the column.
	 * 
	 * @return String
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * Sets the description for the column.
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}	
		
	/**
	 * Gets the primary key of the column.
	 * 
	 * @return ColumnKey
	 */
	public ColumnKey getPrimaryKey() {
		return this.primaryKey;
	}
	
	/**
	 * Gets the foreign key of the column.
	 * 
	 * @return ColumnKey
	 */
	public ColumnKey getForeignKey() {
		return this.foreignKey;
	}
	
	/**
	 * Gets the kind of the column.
	 * 
	 * @return ColumnKind
	 */
	public ColumnKind getKind() {
		return this.kind;
	}
	
	/**
	 * Gets the alias column name. The ColumnName that
	 * end user preferred to use in his SQL operations.
	 * 
	 * @return String
	 */
	public String getAlias(){
		return this.alias;
	}
	
	/**
	 * The owner is fixed at construction and has no setter.
	 */
	public ContactSession getOwner(){
		return this.owner;
	}
}
