package AlriNor;

public class TextUtils extends StringUtil {}
