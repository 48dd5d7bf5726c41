package AlriNor;

public class SqlFunctionErrors extends Messages {}
