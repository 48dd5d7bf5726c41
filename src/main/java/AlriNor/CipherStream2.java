/*
 * Block cipher stream on 8-byte blocks whose key is set at construction with padding and chaining
 * enabled; each buffer is processed by CipherBlockProcessor using the engine.
 */
package AlriNor;

class CipherStream2 extends BlockCipherStream
{
    private BlockCipherEngine engine = new BlockCipherEngine();

    CipherStream2(final byte[] cipherKey, final byte[] inBlocks, final int len, final int bytesToSkip) {
        super(inBlocks, 8, 8, len, bytesToSkip);
        this.engine.setKey(cipherKey);
        this.keyInitialized = true;
        this.paddingEnabled = true;
        this.chainingEnabled = true;
    }
    
    @Override
    protected void process() throws Exception {
        CipherBlockProcessor.processBlocks(this.buffer, this.engine);
    }
}
