package AlriNor;

/**
 ** <b>ClassResolver</b> is an interface to a class resolver.
 **/

public interface ClassResolver
{
	/**
	* @return Class the Class instance corresponding to the the passed-in string class name
	* @param sClassName String
	*/
	public Class resolveClass( String sClassName ) throws ServiceException;
}
