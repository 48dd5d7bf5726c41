package AlriNor;

import java.util.regex.Matcher;

/**
 * Used to tokenize Strings with a regular expression.
 */
class RegexTokenizer {
    /**
     * The underlying matcher which traverses the regular expression.
     */
    private Matcher matcher = null;
    /**
     * The starting position of the current match.
     */
    private int matchStart = 0;
    /**
     * The ending position of the current match.
     */
    private int matchEnd = 0;
    /**
     * The ending position of the previous match.
     */
    private int previousEnd = 0;
    /**
     * This flag is set based on whether we have a match or not.
     */
    private boolean matched = false;
    /**
     * Input that we match.
     */
    private String input = "";
    
    /**
     * Constructs a new regex tokenizer given a target string and a pre-built
     * Matcher, and finds the first match.
     * @param str The string to tokenize.
     * @param mkr The matcher to use for tokenizing.
     */
    public RegexTokenizer(/*in*/String str, /*in*/Matcher mkr) {
        this.input = str;
        this.matcher = mkr;
        // reset() already looks for the first match, so hasMatch() is meaningful right after
        // construction.
        this.reset();
    } // RegexTokenizer

    /**
     * This method returns whether the matcher has found a match or not.
     * @return True if we have a match, false otherwise.
     */
    public boolean hasMatch() { return this.matched; }

    /**
     * This method tries to match the regular expression against the input
     * string.
     * @return True if we have a match, false otherwise.
     */
    public boolean find() {
        boolean result = false;

        // With a null matcher, find() always reports no match.
        if (this.matcher != null) {
            // The positions change only on success. After a failed find, matchEnd still marks the
            // end of the last real match.
            if (result = this.matcher.find()) {
                // Saved before matchEnd is overwritten.
                this.previousEnd = this.matchEnd;
                this.matchStart = this.matcher.start();
                this.matchEnd = this.matcher.end();
            }
        }

        return result;
    } // find

    /**
     * This method is used to determine whether a certain matched group is an
     * empty string.
     * @param idx The index of the group to check.
     * @return True if the group is empty, false otherwise.
     */
    public boolean isGroupEmpty(/*in*/int idx) {
        String value = group(idx);
        // Treats a group that took no part in the match (null) the same as an empty one.
        return value == null || value.length() == 0;
    } // isGroupEmpty

    /**
     * This method retrieves the value of a matched group.
     * @param idx The index of the group to retrieve.
     * @return The group contents.
     */
    public String group(/*in*/int idx) { return this.matcher.group(idx); }

    /**
     * This method resets the matcher and prepares itself for matching. The
     * first match is found.
     */
    public void reset() {
        if (this.matcher != null) {
            this.matcher.reset();
        }
        this.matchStart = 0;
        this.matchEnd = 0;
        this.previousEnd = 0;
        this.matched = this.find();
    } // reset

    /**
     * This method appends the replacement to the string buffer.
     * @param result The string buffer to append to.
     * @param replacement The text to append.
     */
    public void appendReplacement(/*out*/StringBuffer result,
        /*in*/String replacement)
    {
        // Follows Matcher.appendReplacement, so '$' and '\' in the replacement are special and are
        // not taken literally.
        this.matcher.appendReplacement(result, replacement);
    }

    /**
     * Returns the remainder string that followed the last match.
     * @return The remaining string.
     */
    public String remainder() {
        // Depends on matchEnd being the end of the last successful match. For input "a1b2c" and
        // pattern \d it is 4, giving "c".
        return this.input.substring(this.matchEnd);
    }

    /**
     * This method replaces all tokens found with the replacement string and
     * places the result in the buffer fed as &lsquo;result&rsquo; parameter.
     * @param result The buffer to store the result into.
     * @param replacement The replacement string.
     */
    public void replaceAllInto(/*out*/StringBuffer result,
        /*in*/String replacement)
    {
        // Starts from the beginning whatever earlier find() calls consumed.
        this.reset();
        if (this.hasMatch()) {
            do {
                this.appendReplacement(result, replacement);
            } while (this.find());
        }
        
        // With no match at all, matchEnd is 0 and the whole input is appended.
        result.append(this.remainder());
        // Leaves the tokenizer back on the first match for later callers.
        this.reset();
    } // replaceAllInto

    /**
     * This method replaces all tokens in the input string and returns the
     * result.
     * @param replacement The string used to replace all tokens.
     * @return The replaced string.
     */
    public String replaceAll(/*in*/String replacement) {
        StringBuffer buf = new StringBuffer();
        this.replaceAllInto(buf, replacement);
        return buf.toString();
    }

} // RegexTokenizer
