package AlriNor;

/**
 * Messages of the SQL command parser.
 */
class ErrorText {
    static String describeLocation(int position) {
        return "Syntax error at position " + position + ".";
    }
}
