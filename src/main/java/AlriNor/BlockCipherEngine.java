/*
 * Holds a CipherState keyed from the constructor argument and acts as a BlockCipher whose
 * transformBlock passes the inherited block buffer and that state to EngineUtil.cipherBlock.
 */
package AlriNor;

class BlockCipherEngine extends BlockCipher
    {
    private CipherState state = new CipherState();

    BlockCipherEngine(byte[] pKey, byte[] pIV, int pMacSize, int pNonceSize)
        {
        super(pIV, 8, 8, pMacSize, pNonceSize);
        state.setKey(pKey);
        keyInitialized = true;
        ivInitialized = true;
        initialized = true;
        }

    @Override
    protected void transformBlock() throws Exception
        {
        EngineUtil.cipherBlock(block, state);
        }
    }
