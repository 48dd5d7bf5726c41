package AlriNor;

/**
 * What carries the credentials of a host's request (a servlet response).
 */
interface CredentialHolder
{
  Object getCredentials();
}
