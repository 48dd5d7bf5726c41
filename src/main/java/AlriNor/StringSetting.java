/*
 * Holds a string setting value, null until setValue is called, and always reports itself present
 * whatever the value.
 */
package AlriNor;

class StringSetting extends BaseSetting implements ValueHolder {
	public String value = null;

	public StringSetting(Parser p) throws Exception {
		super(p);
	}

	@Override
	public String getValue() {
		return this.value;
	}

	@Override
	public void setValue(String value2) {
		this.value = value2;
	}

	@Override
	public boolean isPresent() {
		return true;
	}
}
