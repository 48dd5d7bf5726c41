/*
 * Connects KeyExpander to BlockCipherBase: the constructor expands the key into a 64-int schedule
 * and keeps the round count it returns, and processBlock passes each block through
 * KeyExpander.transform with both.
 */
package AlriNor;

class CipherStream extends BlockCipherBase {
    private int[] keySchedule = new int[64];
    private int rounds = 10;

    CipherStream(byte[] key, byte[] iv, int paddingMode, int feedbackMode) {
        super(iv, 16, 16, paddingMode, feedbackMode);
        this.rounds = KeyExpander.expand(key, this.keySchedule, new int[64]);
    }

    @Override
    protected void processBlock() throws Exception {
        KeyExpander.transform(this.block, this.keySchedule, this.rounds);
    }
}
