package AlriNor;

public class JsonParser extends JsonDocument
{
}
