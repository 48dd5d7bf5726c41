package AlriNor;

/**
 * A digest with a version setting.
 */
public interface ParameterizedDigest
{
	void setVersion(int version);
}
