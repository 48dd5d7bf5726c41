package AlriNor;

/**
 * The request a host is serving.
 */
interface ActiveRequest
{
  HttpContext getHttpContext();
}
