package AlriNor;

public class ExceptionFactory extends Messages {}
