package AlriNor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The signing time attribute's value: a UTCTime.
 */
class SigningTime extends CmsValue
{
	Date time = new Date();

	public void setToNow()
	{
		time = new Date();
	}

	@Override
	public void encode(DerOutputBuffer out) throws ClientException
	{
		SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		out.writeElement(ByteUtil.toBytes(format.format(time)), 0x17);
	}
}
