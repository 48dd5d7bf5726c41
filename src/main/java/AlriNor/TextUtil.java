package AlriNor;

public class TextUtil extends Strings {}
