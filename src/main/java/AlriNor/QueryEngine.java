package AlriNor;

/**
 * The engine that runs a query: the registry of its query processors.
 */
public class QueryEngine
{
    private ProcessorRegistry processorRegistry = new ProcessorRegistry();

    public ProcessorRegistry getProcessorRegistry() {
        return processorRegistry;
    }
}
