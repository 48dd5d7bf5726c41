/*
 * Exposes three attributes under the "_rsb" prefix. "script" is the path of the script node on top
 * of the runtime node stack. "templateCacheFile" and "templateCacheKey" read from the cache
 * settings of the session output, and these two are also the only writable attributes, applied
 * only when that output is a CacheWriter.
 */
package AlriNor;

import java.util.Vector;

/**
 * This namespace holds settings associated with the currently executing template cache.
 */
class TemplateCacheAttributes extends SettingsNamespaceBase {
  public static final String PREFIX = "_rsb";

  public String name = "*";
  private ContextSession session = null;

  public TemplateCacheAttributes(ContextSession session) {
    this.session = session;
    namespaceName = PREFIX;
  }

  /**
   * Returns a clone of the object with a new name.
   * @param name The new namespace name of the clone.
   */
  @Override
  public FeedBuilder createChild(String name, boolean readOnly) {
    // The child shares this session, gets the new name, and ignores readOnly.
    TemplateCacheAttributes result = new TemplateCacheAttributes(session);
    result.name = name;
    return result;
  }

  /**
   * Gets the value of a known attribute.
   */
  @Override
  public String getValue(String attr, boolean error) throws ServiceException {
    String value = null;

    ScriptNode node = (ScriptNode) session.runtime.nodeStack.peek();
    if (attr.equals("script")) {
        // The node path is made absolute and normalized. When a cache configuration is current and
        // the path contains the base directory and is longer than it, the leading base-directory
        // part is replaced with "~/". For example, base "/app/" and path "/app/x.rsb" give
        // "~/x.rsb".
        value = Utilities.normalizePath(Utilities.toAbsolutePath(node.getPath()));

        CacheConfig cacheConfig = CacheConfigProvider.current();
        if (cacheConfig != null) {
          String vdir = Utilities.normalizePath(session.runtime.baseDirectory);
          if (value.indexOf(vdir) != -1 && vdir.length() < value.length()) {
            value = "~/" + value.substring(vdir.length());
          }
        }
    } else if (attr.equalsIgnoreCase("templateCacheFile")) {
      // Returns null when the output is not a CacheWriter, as it does for any unknown attribute.
      // The error flag is not consulted.
      if (session.output instanceof CacheWriter) {
        value = ((CacheWriter) session.output).getSettings().getFile();
      }
    } else if (attr.equalsIgnoreCase("templateCacheKey")) {
      if (session.output instanceof CacheWriter) {
        value = ((CacheWriter) session.output).getSettings().getKey();
      }
    }

    return value;
  }

  @Override
  public void setProperty(String attr, String value) throws ServiceException {
    if (attr.equalsIgnoreCase("templateCacheFile")) {
      if (session.output instanceof CacheWriter) {
        CacheSettings cacheSetiings = ((CacheWriter) session.output).getSettings();
        // The literal "NULL" clears the setting. Any other value, including "", is stored as is.
        if (value.equals("NULL")) {
          cacheSetiings.setFile(null);
        }
        else cacheSetiings.setFile(value);
      }
    } else if (attr.equalsIgnoreCase("templateCacheKey")) {
      if (session.output instanceof CacheWriter) {
        CacheSettings cacheSetiings = ((CacheWriter) session.output).getSettings();
        if (value.equals("NULL")) {
          cacheSetiings.setKey(null);
        }
        else cacheSetiings.setKey(value);
      }
    } else {
      // Every other attribute, "script" included, is rejected as read-only.
      throw new ServiceException("rsb", "The attribute " + attr + " cannot be set.");
    }
  }

  @Override
  public Vector getColumns(String namespace, boolean ignoreValues) {
    // Always the same three names, whatever namespace or ignoreValues is passed.
    Vector attrs = new Vector();
    String[] builtIns = new String[]{
      "script", "templateCacheFile", "templateCacheKey"
    };

    for (int i = 0; i < builtIns.length; i++) {
        attrs.add(builtIns[i]);
    }
    return attrs;
  }
  
}
