/*
 * Wraps a RandomEngine behind a property-style API: getters read from the engine and the
 * engine-backed setters forward to it, turning CryptoException into the unchecked
 * CryptoRuntimeException. The constructor applies defaults while the engine's initializing flag is
 * set, and onEvent forwards event ids and messages to an optional RandomEventListener. Algorithms
 * are selected by the integer constants or by matching names.
 */
package AlriNor;

public class RandomGenerator implements Marker2 {
    /**
     * Integer codes 0 to 4 used by setAlgorithmType; getAlgorithmName and setAlgorithmName map
     * them to and from ISAAC, MSCRYPTO_API, PLATFORM, SECURE_PLATFORM and RC4RANDOM.
     */
    public static final int ISAAC_TYPE = 0;
    public static final int MSCRYPTO_API_TYPE = 1;
    public static final int PLATFORM_TYPE = 2;
    public static final int SECURE_PLATFORM_TYPE = 3;
    public static final int RC4_TYPE = 4;
    private RandomEngine engine = null;
    private RandomEventListener listener = null;

    public RandomGenerator() {
        // Creates a generator with no listener, so events are dropped until setListener is called.
        this(null);
    }

    public RandomGenerator(RandomEventListener pListener) {
        this.listener = pListener;

        // Apply the defaults while the engine is flagged as initializing.
        try {
            // Defaults: ISAAC (type 0), inactive, counter limit 100, output length 0, seed length
            // 16 and an empty seed.
            this.engine = new RandomEngine(this, this);
            this.engine.initializing = true;
            this.engine.setActive(false);
            this.engine.setRngType(0);
            this.engine.setCounterLimit(100);
            this.engine.setOutputLength(0);
            this.engine.setSeedLength(16);
            this.engine.setSeed(new byte[0]);
        } catch (CryptoException ignored) {
        }

        // Cleared after the try, so it is reset even when a default fails; a CryptoException from
        // setup is swallowed and the defaults after it are skipped.
        this.engine.initializing = false;
    }
    
    public void setListener(RandomEventListener l) {
        this.listener = l;
    }

    public int getAlgorithmType() {
        return this.engine.getRngType();
    }

    public String getAlgorithmName() {
        try {
            int type = this.getAlgorithmType();
            // A type outside 0 to 4 throws CryptoException, rethrown below as
            // CryptoRuntimeException.
            switch(type) {
                case 0:
                    return "ISAAC";
                case 1:
                    return "MSCRYPTO_API";
                case 2:
                    return "PLATFORM";
                case 3:
                    return "SECURE_PLATFORM";
                case 4:
                    return "RC4RANDOM";
                default:
                    throw new CryptoException("The Enum value '" + type + "' is invalid.");
            }
        } catch (CryptoException e) {
            throw new CryptoRuntimeException(e);
        }
    }

    public void setAlgorithmType(int pRngType) {
        try {
            // No range check happens here; the value goes straight to the engine and any
            // CryptoException it raises is rethrown unchecked.
            this.engine.setRngType(pRngType);
        } catch (CryptoException e) {
            throw new CryptoRuntimeException(e);
        }
    }

    public void setAlgorithmName(String pRngType) {
        try {
            // Matching ignores case, so "isaac" selects type 0; null and unknown names throw,
            // wrapped as CryptoRuntimeException.
            if(pRngType == null) {
                throw new CryptoException("The Enum string value can't be null.");
            } else if(pRngType.equalsIgnoreCase("ISAAC")) {
                this.setAlgorithmType(0);
            } else if(pRngType.equalsIgnoreCase("MSCRYPTO_API")) {
                this.setAlgorithmType(1);
            } else if(pRngType.equalsIgnoreCase("PLATFORM")) {
                this.setAlgorithmType(2);
            } else if(pRngType.equalsIgnoreCase("SECURE_PLATFORM")) {
                this.setAlgorithmType(3);
            } else {
                if(!pRngType.equalsIgnoreCase("RC4RANDOM")) {
                    throw new CryptoException("The Enum string value '" + pRngType + "' is invalid.");
                }

                this.setAlgorithmType(4);
            }

        } catch (CryptoException e) {
            throw new CryptoRuntimeException(e);
        }
    }

    public int getCounterLimit() {
        return this.engine.getCounterLimit();
    }

    public void setCounterLimit(int pCounterLimit) {
        try {
            this.engine.setCounterLimit(pCounterLimit);
        } catch (CryptoException e) {
            throw new CryptoRuntimeException(e);
        }
    }

    public int getOutputLength() {
        return this.engine.getOutputLength();
    }

    public void setOutputLength(int pOutputLength) {
        try {
            this.engine.setOutputLength(pOutputLength);
        } catch (CryptoException e) {
            throw new CryptoRuntimeException(e);
        }
    }

    public byte[] getSeed() {
        return this.engine.getSeed();
    }

    public int getSeedLength() {
        return this.engine.getSeedLength();
    }

    public void setSeedLength(int pSeedLength) {
        try {
            this.engine.setSeedLength(pSeedLength);
        } catch (CryptoException e) {
            throw new CryptoRuntimeException(e);
        }
    }

    public int getBufferSize() {
        return this.engine.getBufferSize();
    }

    public byte[] getBuffer() {
        return this.engine.getBuffer();
    }

    public void setSeed(byte[] pSeed) {
        try {
            // The array is cloned, so later changes to the caller's array do not reach the engine;
            // null is passed through.
            this.engine.setSeed(pSeed != null?(byte[])pSeed.clone():null);
        } catch (CryptoException e) {
            throw new CryptoRuntimeException(e);
        }
    }

    public void setSeedRange(byte[] pSeed, int pOffset, int pLength) {
        try {
            // Only pLength bytes starting at pOffset are used, copied through ByteUtil.slice.
            this.engine.setSeed(ByteUtil.slice(pSeed, pOffset, pLength));
        } catch (CryptoException e) {
            throw new CryptoRuntimeException(e);
        }
    }

    public void setSeedText(String pSeed) {
        try {
            // Encodes with the platform default charset, so the same text can give different seed
            // bytes on different platforms; a null string throws NullPointerException.
            this.engine.setSeed(pSeed.getBytes());
        } catch (CryptoException e) {
            throw new CryptoRuntimeException(e);
        }
    }

    public String getTextOutput(String pOutputCharacters) {
        try {
            return this.engine.generateText(pOutputCharacters);
        } catch (CryptoException e) {
            throw new CryptoRuntimeException(e);
        }
    }

    public void reseed() {
        try {
            this.engine.reseed();
        } catch (CryptoException e) {
            throw new CryptoRuntimeException(e);
        }
    }

    public void resetState() {
        try {
            this.engine.reset();
        } catch (CryptoException e) {
            throw new CryptoRuntimeException(e);
        }
    }

    public void discardBytes() {
        try {
            this.engine.discard();
        } catch (CryptoException e) {
            throw new CryptoRuntimeException(e);
        }
    }

    public void close() {
        try {
            // The null check skips disposal when no engine was created.
            if(this.engine != null) {
                this.engine.dispose();
            }

        } catch (CryptoException e) {
            throw new CryptoRuntimeException(e);
        }
    }

    public void onEvent(int pEventId, String pEventMessage) {
        // Without a listener the event is dropped.
        if(this.listener != null) {
            this.listener.onEvent(pEventId, pEventMessage);
        }

    }
}
