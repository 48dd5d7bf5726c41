package AlriNor;

import java.util.Vector;

/**
 * A namespace of settings the scripts read as [namespace.name] (_context, _rsb, _about): its names, the value
 * of a name, setting a value, and the namespace for a child name or pattern.
 */
abstract class SettingsNamespaceBase extends FeedBuilder
{
  public String namespaceName;

  public abstract FeedBuilder createChild(String name, boolean update);

  public abstract String getValue(String name, boolean update) throws ServiceException;

  public abstract Vector getColumns(String pattern, boolean update);

  public abstract void setProperty(String name, String value) throws ServiceException;
}
