/*
 * Describes a cipher configuration by filling the inherited size fields. It draws new key and IV
 * bytes from DigestFactory.generateBytes, sized by keyBits and ivBits. It also builds the
 * encrypting and decrypting engines from a key and IV plus tagSize and blockSize.
 */
package AlriNor;

/** Cipher specification with a 64-bit key and a 64-bit IV. */
public class BlockCipherSpec extends BaseCipherSpec
    {
    public BlockCipherSpec()
        {
        keySizes = new SizeRange[] { new SizeRange(8, 128, 8) };
        ivSizes = new SizeRange[] { new SizeRange(64, 64, 0) };
        saltBits = 64;
        ivBits = 64;
        keyBits = 64;
        tagSize = 1;
        blockSize = 1;
        }

    @Override
    public void generateKey() throws ProviderException
        {
        // With keyBits at 64 this requests 64 / 8 = 8 bytes; generateIv does the same with ivBits.
        setKey(DigestFactory.generateBytes(keyBits / 8));
        }

    @Override
    public void generateIv() throws ProviderException
        {
        setIv(DigestFactory.generateBytes(ivBits / 8));
        }

    @Override
    public CipherEngine createEncryptor(byte[] pKey, byte[] pIV) throws ProviderException
        {
        return new EncryptEngine(pKey, pIV, tagSize, blockSize);
        }

    @Override
    public CipherEngine createDecryptor(byte[] pKey, byte[] pIV) throws ProviderException
        {
        return new DecryptorVariant5(pKey, pIV, tagSize, blockSize);
        }
    }
