package AlriNor;

public class Utilities extends StringUtil {}
