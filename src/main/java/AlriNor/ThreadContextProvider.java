package AlriNor;

/**
 * Contains information about the context of the current operation.
 *
 */

public class ThreadContextProvider implements ContextProvider {

  /**
   * @see ContextProvider#getPrincipal()
   */
  public Object getPrincipal() {

    CacheSession cs = findCurrentSession();
    if (cs == null) {
      // Each getter returns null when there is no current session or when the needed part is
      // missing. Absence never throws.
      return null;
    }

    // The cast throws ClassCastException if the session holds another type.
    IdentityContext identityContext = (IdentityContext) cs.getIdentityContext();
    if (identityContext == null) {
      return null;
    }

    return identityContext.getPrincipal();
  }


  /**
   * @see ContextProvider#getCredentials()
   */
  public Object getCredentials() {

    CacheSession cs = findCurrentSession();
    if (cs == null) {
      return null;
    }

    CredentialHolder cred = (CredentialHolder) cs.getCredentialHolder();
    if (cred == null) {
      return null;
    }

    return cred.getCredentials();
  }


  /**
   * @see ContextProvider#getSession()
   */
  public Object getSession() {

    CacheSession cs = findCurrentSession();
    if (cs == null) {
      return null;
    }

    return cs.getSession();
  }

  /**
   * Locates the "current" session for usage in a particular operation, as
   * stored in {@link CacheConfig#getCurrentSession()}.
   *
   * @return The current CacheSession to use in order to obtain information
   *   about the current calling context (e.g., user, credentials, etc.)
   */
  private CacheSession findCurrentSession() {
    // With no current session this returns null, which every getter passes on.
    if (CacheConfig.getCurrentSession() == null) {
      return null;
    }

    return(CacheSession) CacheConfig.getCurrentSession();
  }
}
