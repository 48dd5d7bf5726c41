package AlriNor;

/**
 * The HTTP exchange a host serves: its request, and its response's error.
 */
interface HttpContext
{
  RequestInfo getRequest();

  void sendError(int code, String message) throws Exception;
}
