package AlriNor;

public class JsonPathHelper extends JsonUtils {}
