package AlriNor;

/**
 * Root of the listener interfaces of the data components (EventListener, SheetFeedListener).
 */
public interface DataListener2
{
}
