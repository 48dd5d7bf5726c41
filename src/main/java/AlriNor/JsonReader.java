package AlriNor;

/** The JSON reader of the feed requests and sheet queries: a JsonDocument. */
public class JsonReader extends JsonDocument
{
  public JsonReader()
  {
  }

  public JsonReader(Object context, Object settings)
  {
    super(context, settings);
  }
}
