package AlriNor;

/**
 * Hears of the recipients a message names and of errors while it is decrypted.
 */
interface DecryptListener
{
	void fireRecipientInfo(String issuer, String serialNumber, String algorithm);

	void fireError(int code, String description);
}
