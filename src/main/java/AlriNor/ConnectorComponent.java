package AlriNor;

public class ConnectorComponent
{
}
