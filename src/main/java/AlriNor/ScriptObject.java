package AlriNor;

/**
 * An object the scripts read as a namespace, [name.expression]: its name, the expressions it knows
 * (getFunctionNames) and the value of one.
 */
interface ScriptObject
{
  String getName();

  String[] getFunctionNames();

  String evaluate(String expression) throws FeedException2;
}
