package AlriNor;

import java.util.Hashtable;

/**
 * Hashtable access by string key.
 */
class MapUtil
{
	static void put(Hashtable map, String key, String value)
	{
		map.put(key, value);
	}

	static Object get(Hashtable map, String key)
	{
		return map.get(key);
	}
}
