package AlriNor;

/**
 * A plain column of a select list.
 */
public class Column extends ColumnExpression {
	public Column(String name) {
		super(name, null);
	}
}
