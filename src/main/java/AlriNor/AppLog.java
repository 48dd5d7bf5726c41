package AlriNor;

import java.util.logging.Logger;

/**
 * The log of an application: its entries go to the "AlriNor" logger.
 */
class AppLog
{
  private static final Logger logger = Logger.getLogger("AlriNor");

  public void write(int code, String message)
  {
    logger.warning(code + ": " + message);
  }
}
