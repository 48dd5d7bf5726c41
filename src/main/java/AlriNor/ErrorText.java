package AlriNor;

/**
 * Messages of the SQL command parser and of the TDS server.
 */
class ErrorText {
    static final String emptyHeaderName = "The header name cannot be empty.";
    static final String emptyParameterName = "The parameter name cannot be empty.";
    static final String emptyParameterValue = "The parameter value cannot be empty.";
    static final String NOT_RESULT_SET = "The result is not a result set of the driver.";

    static String describeLocation(int position) {
        return "Syntax error at position " + position + ".";
    }

    static String headerExists(String name) {
        return "The header '" + name + "' already exists.";
    }

    static String parameterMismatch(String name) {
        return "The value of the parameter '" + name + "' does not match.";
    }
}
