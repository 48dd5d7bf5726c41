package AlriNor;

/**
 * Defines constants for token types that appear in a parsed expression.
 * 
 */
public enum TokenType {
    /**
     * Ordinals follow declaration order, so reordering changes any stored ordinal.
     */
    Unknown,
    Not,
    And,
    Or,
    OpenParens,
    CloseParens,
}
