package AlriNor;

/**
 * The base of the cache key builders: keys are cut to maxChars chars (-1: no limit).
 */
abstract class CacheKeyBuilderBase
{
	protected int maxChars = -1;
}
