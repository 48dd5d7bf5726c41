package AlriNor;

/** The same static helpers as StringUtil. */
public class XmlUtil extends StringUtil {}
