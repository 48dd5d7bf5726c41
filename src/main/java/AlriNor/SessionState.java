package AlriNor;

import java.io.File;
import java.util.Stack;

/**
 * What a session knows of the application: its serial number (none without a licence), its root folder and
 * the folder of its code.
 */
class SessionState
{
  public String serialNumber;
  public String appRoot = System.getProperty("user.dir");
  public String appBin;
  // the targets whose rows are being rendered, the innermost on top
  public Stack scopeStack = new Stack();

  public SessionState()
  {
    try {
      appBin = new File(SessionState.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }
    catch (Exception e) {
    }
  }
}
