package AlriNor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The script language's variable namespaces, each served by a property provider, a settings namespace
 * (_context, _rsb, _about) or a script object (_query).
 */
class ScriptVariables implements LanguageService {
  private Hashtable providers = new Hashtable();
  private Hashtable settings = new Hashtable();
  private Hashtable objects = new Hashtable();

  void add(PropertyProvider provider) {
    providers.put(provider.getConnectionKey(), provider);
  }

  void add(SettingsNamespaceBase namespace) {
    settings.put(namespace.namespaceName, namespace);
  }

  void add(ScriptObject object) {
    objects.put(object.getName(), object);
  }

  public FeedEntry getVariables(String namespace) throws ServiceException {
    ScriptObject object = (ScriptObject)objects.get(namespace);
    if (object != null) {
      FeedEntry vars = FeedUtil.createEmptyFeed();
      String[] names = object.getFunctionNames();
      for (int i = 0; i < names.length; i++) {
        vars.setValue(names[i], object.evaluate(names[i]));
      }
      vars.setValue("_hashcode", object.evaluate("_hashcode"));
      return vars;
    }
    SettingsNamespaceBase found = (SettingsNamespaceBase)settings.get(namespace);
    if (found != null) {
      FeedEntry vars = FeedUtil.createEmptyFeed();
      Vector names = found.getColumns("*", false);
      for (int i = 0; i < names.size(); i++) {
        String value = found.getValue((String)names.get(i), false);
        if (value != null) {
          vars.setValue((String)names.get(i), value);
        }
      }
      return vars;
    }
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
