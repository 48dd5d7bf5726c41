package AlriNor;

class ParameterLookup extends SqlValueUtil {
}
