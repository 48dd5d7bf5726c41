package AlriNor;

public abstract class ScalarFunction extends AggregateFunctionBase {}
