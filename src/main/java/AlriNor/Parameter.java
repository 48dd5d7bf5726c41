package AlriNor;

/**
 * A value bound to a statement parameter.
 */
public class Parameter {
	public String name;
	public Object value;
	public String dataType = "string";
	public int index;

	public Parameter() {
	}

	public Parameter(String name, Object value) {
		this.name = name;
		this.value = value;
	}
}
