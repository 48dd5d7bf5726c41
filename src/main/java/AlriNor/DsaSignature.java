package AlriNor;

public abstract class DsaSignature extends SignatureAlgorithm {
	/**
	 * Generates default DSA.
	 *
	 * @return DsaSignature
	 */
	public static SignatureAlgorithm createDefault() throws Exception {
		// Only the exact name "DSA" is accepted by create, so this always yields a DsaEngine.
		return DsaSignature.create("DSA");
	}

	/**
	 * Generates DSA
	 *
	 * @param name
	 *            the name of the dsa.
	 * @return DsaSignature
	 */
	public static SignatureAlgorithm create(final String name) throws CryptoException {
		// Matching is exact and case-sensitive. A null name throws NullPointerException before
		// CryptoException can be raised.
		if (name.equals("DSA")) {
			return new DsaEngine();
		}
		throw new CryptoException("DSA implementation " + name + " is not supported.");
	}

	/**
	 * Sign encodes bytes.
	 *
	 * @return signed bytes.
	 */
	public abstract byte[] sign(final byte[] data) throws CryptoException;

	/**
	 * Verify bytes.
	 *
	 * @return true if the verify is successful.
	 */
	public abstract boolean verify(final byte[] signedData, final byte[] source) throws CryptoException;

	/**
	 * Gets DSA params
	 *
	 * @param isPriv
	 *            the flag of private or public.
	 * @return the params of the DSA.
	 */
	public abstract DsaParams getParams(final boolean isPriv) throws CryptoException;

	/**
	 * Sets the DSA parameters.
	 *
	 * @param params
	 *            the dsa params.
	 */
	public abstract void setParams(final DsaParams params) throws CryptoException;
}
