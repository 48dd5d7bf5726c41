package AlriNor;

public class Utils extends StringUtil {}
