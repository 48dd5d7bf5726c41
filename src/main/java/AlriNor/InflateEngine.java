package AlriNor;

public class InflateEngine extends Inflater {
}
