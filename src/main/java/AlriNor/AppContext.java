package AlriNor;

/**
 * The application a host runs, with its log.
 */
interface AppContext
{
  AppLog getLog();
}
