package AlriNor;

public class ConnectorSupport
{
}
