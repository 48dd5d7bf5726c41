package AlriNor;

/**
 * Where the files of an application are: "~/x" is x in the application's folder.
 */
interface ConfigSource
{
  String resolvePath(String path);
}
