package AlriNor;

/**
 * Cipher setting that keeps the key size in line with the selected
 * algorithm.
 */
public class CipherSetting extends ErrorBase {

    /**
     * Creates a new cipher setting.
     */
    public CipherSetting(Object lock, Object source) {
        super(lock, source, 0);
    }

    /**
     * Sets the algorithm type and adjusts the key size when it changes.
     * @param algoType The algorithm type.
     */
        public void setAlgorithm(final int algoType) {
        // Only a real change of id resets the key and reapplies the key size. Setting the current
        // id again leaves the key as it is.
        if (getAlgorithmId() != algoType) {
            setAlgorithmId(algoType);
            resetKey();
            applyKeySize();
        }
    }
    
    /**
     * @return the algorithm type being used.
     */
    public int getAlgorithm() {
    	return getAlgorithmId();
    }
    
    /**
     * Reads or writes the TeaAlgorithm property; other properties are
     * handled by the base class.
     */
    @Override
    protected String resolveProperty(SettingReader q)
        throws EncodeException {

        if (q.isNamed("TeaAlgorithm")) {
            if (q.isGet()) {
                return "" + getTeaAlgorithm();
            } else {
				setTeaAlgorithm(q.getValue());
			}	
        } else {
			return super.resolveProperty(q);
		}
        // A set request falls through to here and always yields an empty string.
        return "";
    }

    /**
     * Sets the key size that matches the current algorithm.
     */
    public void applyKeySize() {
        // Ids without a case keep whatever key size is already set.
        switch(getAlgorithm()) {
            case 1 :
                setKeySize(448);
                break;
            case 5 :
                setKeySize(128);
                break;
            case 6 :
                setKeySize(2048);
                break;
            case 8 :
                setKeySize(192);
                break;
        }
    }

}
