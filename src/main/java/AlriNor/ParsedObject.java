package AlriNor;

abstract class ParsedObject extends BaseSetting {
	public ParsedObject(Parser p) throws Exception {
		super(p);
	}
}
