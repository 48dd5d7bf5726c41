package AlriNor;

/** The same static helpers as StringUtil. */
public class PathResolver extends StringUtil {}
