package AlriNor;

/** The Google ops' base as the Directions op names it. */
public abstract class InfoHeaders extends GoogleService
{
	protected static String infoHeaderXml = timeoutInputXml;
}
