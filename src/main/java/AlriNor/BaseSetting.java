package AlriNor;

/**
 * An object read from a Parser.
 */
abstract class BaseSetting {
	protected Parser parser;

	public BaseSetting(Parser p) throws Exception {
		this.parser = p;
	}
}
