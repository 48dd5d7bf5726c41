/*
 * Turns tag checking off at construction and resets the tag once the task completes.
 */
package AlriNor;

class ResetFlagTask extends OptionalPart {
    public ResetFlagTask() {
        this.checkTagEnabled = false;
    }

    @Override
    protected void onComplete() {
        this.resetTag();
    }
}
