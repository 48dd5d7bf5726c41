/*
 * Derives pseudorandom bytes of a requested length by iterated hashing: a 64-byte block filled
 * with 1, 2 or 3 is hashed together with the padded seed and personalization, rehashed pCount-1
 * more times, and the result appended per output block. The three generate methods differ only in
 * that fill byte. deriveBytes reads the hash algorithm, seed and personalization on each call, so
 * setter changes take effect on the next generate call.
 */
package AlriNor;

public class MaskGenerator {
    private String hashAlgorithm = "MD5";
    private String personalization = "";
    private byte[] seed = new byte[0];

    public void setHashAlgorithm(String pName) {
        this.hashAlgorithm = pName;
    }

    public void setPersonalization(String pPersonalization) {
        this.personalization = pPersonalization;
    }

    public void setSeed(byte[] pSeed) {
        this.seed = pSeed;
    }

    public byte[] generateTypeOne(int pCount, int pBytes) throws Exception {
        byte[] idBlock = new byte[64];

        for(int i = 0; i < idBlock.length; ++i) {
            idBlock[i] = 1;
        }

        return this.deriveBytes(pCount, idBlock, pBytes);
    }

    public byte[] generateTypeTwo(int pCount, int pBytes) throws Exception {
        byte[] idBlock = new byte[64];

        for(int i = 0; i < idBlock.length; ++i) {
            idBlock[i] = 2;
        }

        return this.deriveBytes(pCount, idBlock, pBytes);
    }

    public byte[] generateTypeThree(int pCount, int pBytes) throws Exception {
        byte[] idBlock = new byte[64];

        for(int i = 0; i < idBlock.length; ++i) {
            idBlock[i] = 3;
        }

        return this.deriveBytes(pCount, idBlock, pBytes);
    }

    private byte[] deriveBytes(int pCount, byte[] pCounterBlock, int pBytes) throws Exception {
        HashFunction digest = DigestFactory.createDigest(this.hashAlgorithm);
        // The digest size is divided by 8, so a reported size of 128 gives a hashLength of 16
        // bytes.
        int hashLength = digest.getDigestSize() / 8;
        Object unusedSeedBlock = null;
        byte[] seedBlock;
        if(this.seed != null && this.seed.length != 0) {
            // The seed is repeated to fill a whole number of 64-byte blocks: a 20-byte seed
            // becomes 64 bytes, a 70-byte seed 128.
            seedBlock = new byte[64 * (int)Math.ceil((double)this.seed.length / 64.0D)];

            for(int i = 0; i < seedBlock.length; ++i) {
                seedBlock[i] = this.seed[i % this.seed.length];
            }
        } else {
            seedBlock = ConfigurableBase.EMPTY_BYTES;
        }

        Object unusedPersonalizationBlock = null;
        byte[] personalizationData = this.personalizationBytes();
        byte[] personalizationBlock;
        if(personalizationData != null && personalizationData.length != 0) {
            personalizationBlock = new byte[64 * (int)Math.ceil((double)personalizationData.length / 64.0D)];

            for(int i = 0; i < personalizationBlock.length; ++i) {
                personalizationBlock[i] = personalizationData[i % personalizationData.length];
            }
        } else {
            personalizationBlock = ConfigurableBase.EMPTY_BYTES;
        }

        ByteAccumulator inputBuffer = new ByteAccumulator();
        inputBuffer.append(seedBlock);
        inputBuffer.append(personalizationBlock);
        byte[] inputBlock = inputBuffer.toArray();
        // Rounded up, so a 40-byte request with 16-byte hashes takes 3 blocks, 48 bytes, later cut
        // back to 40.
        int blockCount = (int)Math.ceil((double)pBytes / (double)hashLength);
        byte[] output = ConfigurableBase.EMPTY_BYTES;

        byte[] hash;
        for(int block = 0; block < blockCount; ++block) {
            digest.reset();
            digest.updateAndCopy(pCounterBlock, 0, pCounterBlock.length, pCounterBlock, 0);
            digest.update(inputBlock, 0, inputBlock.length);
            hash = DigestFactory.finish(digest);

            // pCount counts the first hash too; a pCount of 1 or less leaves a single hash.
            for(int round = 1; round < pCount; ++round) {
                digest.reset();
                hash = digest.digest(hash);
            }

            byte[] hashBlock = new byte[64];

            int j;
            for(j = 0; j < hashBlock.length; ++j) {
                hashBlock[j] = hash[j % hash.length];
            }

            // Add the repeated hash plus one to every 64-byte block of the input.
            for(j = 0; j < inputBlock.length / 64; ++j) {
                // Each 64-byte block is added as a big-endian number from byte 63 down, and a
                // carry out of byte 0 is dropped.
                int carry = 1;

                for(int k = 63; k >= 0; --k) {
                    int sum = (inputBlock[j * 64 + k] & 255) + (hashBlock[k] & 255) + carry;
                    inputBlock[j * 64 + k] = (byte)sum;
                    carry = sum >> 8;
                }
            }

            // inputBlock was changed in place, so the next block hashes the updated input; output
            // grows by one full hash per block.
            byte[] previous = ByteUtil.copy(output);
            output = new byte[previous.length + hash.length];
            System.arraycopy(previous, 0, output, 0, previous.length);
            System.arraycopy(hash, 0, output, previous.length, hash.length);
        }

        ByteAccumulator resultBuffer = new ByteAccumulator();
        resultBuffer.append(output);
        // Only the first pBytes bytes are kept; a pBytes of 0 runs no blocks and returns an empty
        // range.
        hash = resultBuffer.getRange(0, pBytes);
        return hash;
    }

    private byte[] personalizationBytes() throws Exception {
        if(this.personalization.length() == 0) {
            return ConfigurableBase.EMPTY_BYTES;
        } else {
            // The buffer is two bytes longer than the UTF-16BE encoding, so the text ends with two
            // zero bytes; "ab" becomes 6 bytes.
            byte[] result = new byte[(this.personalization.length() + 1) * 2];
            byte[] encoded = this.personalization.getBytes("UTF-16BE");
            System.arraycopy(encoded, 0, result, 0, encoded.length);
            return result;
        }
    }
}
