package AlriNor;

import java.util.Hashtable;

/**
 * The script language's variable namespaces, each served by a property provider.
 */
class ScriptVariables implements LanguageService {
  private Hashtable providers = new Hashtable();

  void add(PropertyProvider provider) {
    providers.put(provider.getConnectionKey(), provider);
  }

  public FeedEntry getVariables(String namespace) throws ServiceException {
    PropertyProvider provider = (PropertyProvider)providers.get(namespace);
    if (provider == null) {
      return null;
    }
    FeedEntry vars = FeedUtil.createEmptyFeed();
    String[] names = provider.getPropertyNames();
    for (int i = 0; i < names.length; i++) {
      String value = provider.getProperty(names[i]);
      if (value != null) {
        vars.setValue(names[i], value);
      }
    }
    vars.setValue("_hashcode", provider.getProperty("_hashcode"));
    return vars;
  }
}
