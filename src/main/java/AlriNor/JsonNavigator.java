package AlriNor;

public class JsonNavigator extends JsonDocument
{
}
