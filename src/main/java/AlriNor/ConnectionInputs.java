package AlriNor;

/**
 * The rsb:info inputs that say where a protocol's server is and how to reach it.
 */
public class ConnectionInputs
{
  public static String describe(String protocol)
  {
    return BaseCommand.connectionInputs;
  }
}
