package AlriNor;

/**
 * The session of a host's request: who the caller is (IdentityContext), what proves it (CredentialHolder),
 * and the host's own session object.
 */
interface CacheSession
{
  Object getIdentityContext();

  Object getCredentialHolder();

  Object getSession();
}
