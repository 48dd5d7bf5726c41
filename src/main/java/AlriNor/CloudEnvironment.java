package AlriNor;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The cloud machine this runs on.
 */
class CloudEnvironment
{
  // EC2 (Nitro) machines carry their instance id as the board's asset tag
  private static final String ASSET_TAG = "/sys/devices/virtual/dmi/id/board_asset_tag";

  /**
   * The EC2 instance id (i-...), or null off EC2.
   */
  public static String getInstanceId()
  {
    try {
      BufferedReader reader = new BufferedReader(new FileReader(ASSET_TAG));
      try {
        String tag = reader.readLine();
        return tag != null && tag.trim().startsWith("i-") ? tag.trim() : null;
      }
      finally {
        reader.close();
      }
    }
    catch (Exception e) {
      return null;
    }
  }
}
