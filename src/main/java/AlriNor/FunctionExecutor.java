package AlriNor;

public abstract class FunctionExecutor extends FunctionBase {}
