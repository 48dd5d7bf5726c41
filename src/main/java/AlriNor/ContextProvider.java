package AlriNor;

/**
 * What the ops know of the caller of the current operation: the principal, the credentials, the session.
 */
interface ContextProvider
{
  Object getPrincipal();

  Object getCredentials();

  Object getSession();
}
