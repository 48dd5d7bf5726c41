/*
 * Builds a cache key by joining the SPI key, base directory and search pattern with NUL
 * characters. The key is truncated only when maxChars is not -1.
 */
package AlriNor;

class CacheKeyBuilder extends CacheKeyBuilderBase
{
	public String buildKey(String baseDirectory, String searchPattern, String spiKey)
	{
		String cacheKey = spiKey + '\0' + baseDirectory + '\0' + searchPattern;
		if (maxChars != -1)
		{
			cacheKey = Strings.truncate(maxChars, cacheKey);
		}
		return cacheKey;
	}

}
