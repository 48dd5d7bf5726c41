package AlriNor;

/**
 * The query processors of an engine: the names of the alternate processors (the AltQueryProcessor setting).
 */
public class ProcessorRegistry
{
    private String[] altProcessors = new String[0];

    public void setAltProcessors(String[] altProcessors) {
        this.altProcessors = altProcessors;
    }

    public String[] getAltProcessors() {
        return altProcessors;
    }
}
