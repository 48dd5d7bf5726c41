package AlriNor;

/**
 * Provides access to a person result.
 */
interface PersonProvider extends ResultSource {
	/**
	 * Get the person result
	 * @return the person result
	 * @throws FeedException2 on error
	 */
	PersonResult getPersonResult() throws FeedException2;
}
