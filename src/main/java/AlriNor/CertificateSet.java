package AlriNor;

import java.util.Vector;

/**
 * certificates [0] IMPLICIT SET OF Certificate; it may be left out.
 */
class CertificateSet extends CmsValue
{
	Vector certificates = new Vector();
	boolean present = true;

	public void add(CertificateHolder certificate)
	{
		certificates.add(certificate);
	}

	public void setPresent(boolean present)
	{
		this.present = present;
	}

	@Override
	public void encode(DerOutputBuffer out) throws ClientException
	{
		DerOutputBuffer buf = new DerOutputBuffer();
		for (int i = 0; i < certificates.size(); i++)
			buf.write(((CertificateHolder)certificates.get(i)).toDer());
		buf.wrapWithTag(0xA0);
		out.write(buf.toByteArray());
	}
}
