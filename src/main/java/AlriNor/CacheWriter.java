package AlriNor;

import java.io.FileWriter;

/**
 * The output of a session that also goes to its cache file, when the settings name one.
 */
class CacheWriter extends OutputWriter
{
  private CacheSettings settings = new CacheSettings();

  public CacheSettings getSettings()
  {
    return settings;
  }

  public void write(String s) throws ServiceException
  {
    super.write(s);
    if (settings.getFile() != null) {
      try {
        FileWriter out = new FileWriter(settings.getFile(), true);
        try {
          out.write(s);
        }
        finally {
          out.close();
        }
      }
      catch (Exception e) {
        throw new ServiceException("rsb:cache", "Unable to write the cache file " + settings.getFile() + ": " + e.getMessage());
      }
    }
  }
}
