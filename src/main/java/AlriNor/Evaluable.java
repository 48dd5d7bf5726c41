package AlriNor;

public interface Evaluable extends Formatter {}
