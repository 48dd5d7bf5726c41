package AlriNor;

public abstract class FormatterBase extends BaseFunction {}
