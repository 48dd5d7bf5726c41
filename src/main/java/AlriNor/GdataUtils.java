package AlriNor;

public class GdataUtils extends StringUtil {}
