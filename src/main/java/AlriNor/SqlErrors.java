package AlriNor;

public class SqlErrors extends Messages {}
