package AlriNor;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * XML-Enc EncryptedData and EncryptedKey elements read and written back.
 */
public class EncryptedDataElementTest
{
	static final String DATA = "<EncryptedData Id=\"ed1\" xmlns='http://www.w3.org/2001/04/xmlenc#' Type=\"http://www.w3.org/2001/04/xmlenc#Element\" MimeType=\"text/xml\" >"
		+ "<EncryptionMethod Algorithm='http://www.w3.org/2001/04/xmlenc#aes128-cbc'/>"
		+ "<ds:KeyInfo xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\"><ds:RetrievalMethod URI=\"#ek1\" Type=\"http://www.w3.org/2001/04/xmlenc#EncryptedKey\"/></ds:KeyInfo>"
		+ "<CipherData><CipherValue>q83vEjRWeJA=</CipherValue></CipherData></EncryptedData>";

	static final String KEY = "<EncryptedKey Id=\"ek1\" xmlns='http://www.w3.org/2001/04/xmlenc#' >"
		+ "<EncryptionMethod Algorithm='http://www.w3.org/2001/04/xmlenc#rsa-1_5'/>"
		+ "<ds:KeyInfo xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\"><ds:KeyName>Bob</ds:KeyName></ds:KeyInfo>"
		+ "<CipherData><CipherValue>3q2+7w==</CipherValue></CipherData>"
		+ "<ReferenceList><DataReference URI=\"#ed1\" /><DataReference URI=\"#ed2\" /></ReferenceList></EncryptedKey>";

	@Test
	public void encryptedDataIsReadAndWrittenBack()
	{
		EncryptedDataElement element = new EncryptedDataElement();
		element.begin(DATA, false);
		assertEquals("ed1", element.id.getValue());
		assertEquals("text/xml", element.mimeType.getValue());
		assertEquals("http://www.w3.org/2001/04/xmlenc#aes128-cbc", element.algorithm.getValue());
		assertEquals("#ek1", element.transform.location.getValue());
		assertEquals("q83vEjRWeJA=", element.cipherValue.getValue());
		TextBuffer out = new TextBuffer();
		element.writeTo(out);
		assertEquals(DATA, out.getValue());
	}

	@Test
	public void encryptedKeyIsReadAndWrittenBack() throws Exception
	{
		EncryptedDataElement element = new EncryptedDataElement();
		element.begin(KEY, true);
		assertEquals("Bob", element.transform.recipient.getValue());
		assertEquals(2, element.references.size());
		assertEquals("ed2", element.references.get(1));
		TextBuffer out = new TextBuffer();
		((EncryptedDataElement) element.clone()).writeTo(out);
		assertEquals(KEY, out.getValue());
	}
}
