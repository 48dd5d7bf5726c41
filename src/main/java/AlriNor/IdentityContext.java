package AlriNor;

/**
 * Who the caller of a host's request is: the principal, or what authenticates it (a servlet request).
 */
interface IdentityContext
{
  Object getPrincipal();
}
