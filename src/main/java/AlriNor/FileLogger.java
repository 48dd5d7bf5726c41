package AlriNor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A class used to perform asynchronous logging.
 */
public class FileLogger 
{
    // class-wide date formatter
    private final static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    // a collection of currently open FileLogger instances
    private static Hashtable instances = new Hashtable();

    // the buffered lines to be commited to the underlying file
    private Vector pendingLines = new Vector();

    // the key for this file
    private String key = null;

    // the absolute name of the file being logged to
    private String path = null;

    // the logging verbosity level
    private int level;

    // the reference count used to share this FileLogger between operations
    private int refCount;

    // the timestamp of the file at the time it was opened
    private long lastModified;

    // the asynchronous background writer implementation
    private AsyncFileWriter writer = null;

    // the background writer's thread object
    private Thread writerThread = null;

    // the optional listener. Always notified on message receipt, regardless of filter level
    private LogListener listener = null;

    /**
     * Constructor for FileLogger. Private scope; instances are obtained through acquire and get.
     * @param key
     * @param path
     */
    private FileLogger(String key, String path) 
    {
        // the class' "key" value is the upper-cased absolute path
        this.key=key;
        
        // the path is the name of the file
        this.path=path;

        // default logging level
        level = 0;

        // default to unspecified
        lastModified = 0;

        // no references yet
        refCount = 0;

        // writer is not started until logging commences
        writer = null;

        // writer thread is not started until logging commences
        writerThread = null;
    }
 
    /**
     * Set a listener object to be notified when the logger's log command is invoked.
     * @param listener
     */
    public void setListener( LogListener listener )
    {
    	this.listener = listener;
    }
    /**
     * Returns the key of this logger.
     * @return
     */
    public String getKey()
    {
        return key;
    }
    /**
     * Returns the absolute path of the log file.
     * @return
     */
    public String getPath()
    {
        return path;
    }
    /**
     * Gets the logging level.
     * @return
     */
    public int getLevel()
    {
        return level;
    }
    /**
     * Returns a reference to the shared instance associated
     * with a particular path and increments its reference count.
     * @param path
     * @param level
     * @return 
     */
    public static FileLogger acquire(String path, int level, String lastModified )
    {
        // Instances are shared per absolute path. Each call raises refCount and must be matched by
        // one release(getKey()). lastModified is only read when the entry is first created.
        FileLogger newLogger = null;
        synchronized( FileLogger.instances )
        {
            // normalize the path
            String absolutePath = (new File( path )).getAbsolutePath();
            if( absolutePath != null && absolutePath.length() > 0 )
            {
                // The key is the upper-cased path, so paths that differ only in case share one
                // logger.
                String key = absolutePath.toUpperCase();
                if( FileLogger.instances.containsKey(key) )
                {
                    // record exists, return it
                    newLogger = (FileLogger)FileLogger.instances.get(key);
                    newLogger.refCount++;
                    // The level only ever rises. A later acquire with a lower level keeps the
                    // higher one.
                    if( level > newLogger.level )
                        newLogger.level = level;
                }
                else
                {
                    // record doesn't exist. Add it to the collection
                    newLogger = new FileLogger( key, absolutePath );
                    newLogger.level = level;
                    newLogger.lastModified =  GdataUtils.toLong( lastModified );
                    newLogger.refCount = 1;

                    FileLogger.instances.put( key, newLogger );
                }
            }
            // Returns null when the absolute path is empty, and nothing is registered in that
            // case.
            return newLogger;
        }
    }
    /**
     * Returns the shared instance for a path, or a new unregistered
     * instance if none exists.
     * @param path
     * @return
     */
    public static FileLogger get(String path)
    {
        // Leaves refCount unchanged. An unregistered path yields a fresh instance that is not in
        // the table, so release never closes it.
        FileLogger newLogger = null;
        synchronized( FileLogger.instances )
        {
            // normalize the path
            String absolutePath = (new File( path )).getAbsolutePath();
            if( absolutePath != null && absolutePath.length() > 0 )
            {
                String key = absolutePath.toUpperCase();
                if( FileLogger.instances.containsKey(key) )
                {
                    // record exists, return it
                    newLogger = (FileLogger)FileLogger.instances.get(key);
                }
                else
                {
                    // record doesn't exist. Create one without adding it to the collection
                    newLogger = new FileLogger( key, absolutePath );
                }
            }
        }
        return newLogger;
    }
    /**
     * Closes a reference to a listener corresponding to the key.
     * @param key
     */
    public static void release(String key)
    {
        synchronized( FileLogger.instances )
        {
            // Expects the key (the upper-cased absolute path), not the raw path. Empty or unknown
            // keys are ignored.
            if( !GdataUtils.isNullOrEmpty( key ) && FileLogger.instances.containsKey(key) )
            {
                // get the corresponding logger object
                FileLogger logger = (FileLogger)FileLogger.instances.get(key);

                // decrement the reference count -- determines the mode of operation
                logger.refCount--;

                // Only the last release closes the writer, waits for it and removes the entry. All
                // of this runs under the table lock, so acquire and get on every path block until
                // it finishes.
                if( logger != null && logger.refCount == 0 )
                {
                    // close the stream
                    logger.closeWriter();

                    // wait for background writer to complete
                    logger.waitForWriter();

                    // writer complete. remove from collection
                    if( FileLogger.instances.containsKey(key) )
                        FileLogger.instances.remove(key);
                }
            }
        }
    }

    /** 
     * 	Waits for the internal writer to finish writing data to disk.
     */
    public void waitForWriter()
    {
        // Spins without sleeping until the writer thread ends. It returns at once if logging never
        // started.
        if(writerThread != null)
            while(writerThread.isAlive());
    }
    /** 
     * 	Logs a message to the current log file.
     * 
     *  @param level
     *  @param message  
     */
    public void log(int level, String message)
    {
        log(level, message, null, true);
    }
     
    /** 
     * 	Logs a formatted message to the current log file.
     * 
     *  @param level 
     *  @param message
     *  @param params 
     */
    public void log(int level, String message, String[] params)
    {
        log(level, message, params, true);
    }
    /** 
     * 	Logs a formatted message to the current log file.
     * 
     *  @param level
     *  @param message
     *  @param params
     *  @param blAddTimestamp
     */
    public void log(int level, String message, String[] params, boolean blAddTimestamp)
    {
        // don't log if there's nothing to log or we can not write
        if( GdataUtils.isNullOrEmpty( this.path ) ||
            message == null ||
            ( level != -1 && level > this.level && null == listener ) )
        {
            // Level -1 always passes the filter. Other levels above this.level are dropped unless
            // a listener is set, and a listener receives every level.
            return;
        }

        // prepare the message for logging
        String formattedMessage = message;

        // apply string formatting
        if( params != null && params.length > 0 )
            formattedMessage = GdataUtils.formatMessage(message, params);

        // construct the log message
        StringBuilder s = new StringBuilder();

        // Do we add the timestamp?
        if( blAddTimestamp && null == listener ) 
        {
            // prepare timestamp
            String timestamp;
            // SimpleDateFormat is not thread-safe, so the shared formatter is locked while
            // formatting.
            synchronized( FileLogger.timestampFormat )
            {
                timestamp = FileLogger.timestampFormat.format( new Date() );
            }

            // leading new lines and tabs are kept before the timestamp

            int i;
            // Leading CR, LF and tab characters stay in front of the timestamp. For example,
            // "\n\tStart" at level 2 becomes "\n\t<timestamp>\t2\tStart".
            for( i=0; i < formattedMessage.length(); i++ ) 
            {
                final char c = formattedMessage.charAt(i);
                if (c == '\r' || c == '\n' || c == '\t') 
                    s.append(c);
                else 
                    break;
            }

            // compile log message as tab delimited string
            s.append(timestamp).
                append("\t").
                append(level).
                append("\t").
                append( formattedMessage.substring( i ) );
        }
        else
        {
            // Listener messages and lines without timestamps pass through unchanged.
            s.append( formattedMessage );
        }
        // let the listener know what's up
        if( listener != null )
        {
        	// While a listener is set, nothing is queued for the file.
        	listener.onLogMessage( s.toString(), level );
        }
        else
        {
            // store the log message
        	appendLine( s.toString() );
        }
    }
    
    /** 
     * 	Returns whether the writer is working on anything.
     * 
     *  @return 
     */
    public boolean isIdle()
    {
        synchronized(pendingLines)
        {
            // Reports idle only when no lines are waiting and the writer, if one exists, is idle
            // as well.
            boolean writerIdle = (writer==null)?true:writer.isIdle();
            return pendingLines.size() == 0 && writerIdle;
        }
    }
    
    /** 
     * 	Closes the underlying file writer.
     */
    private void closeWriter()
    {
        if(writer != null)
            synchronized(pendingLines)
            {
                // Closing under the pendingLines lock keeps it from interleaving with appendLine.
                writer.close();
            }
        
    }

    /** 
     * 	Adds a line to the buffer
     * 
     *  @param line 
     */
    private void appendLine(String line)
    {
        synchronized(pendingLines)
        {
            // Adding the line, starting the writer and notifying all happen under one lock.
            // notifyAll requires that monitor to be held.
            pendingLines.add( line );

            // we're given a line so start the writer if necessary
            startWriter();

            // let the writer know there are new lines
            notifyWaiters( pendingLines );
        }
    }
    
    /** 
     * 	Starts the background writer if necessary.
     */
    private void startWriter()
    {
        // allocate the writer if necessary
        if( writer == null )
        {
            // The writer uses pendingLines as both its queue and its lock.
            writer = new AsyncFileWriter( this.path, this.lastModified, pendingLines );
        }

        // start the writer thread if necessary
        if( writerThread == null || !writerThread.isAlive() )
        {
            // A new thread is started whenever the previous one has ended, and the same writer
            // object is reused.
            writerThread = new Thread( writer );
            // A daemon thread does not keep the JVM alive. Lines still queued at exit are written
            // only if release has waited for the writer.
            writerThread.setDaemon( true );
            writerThread.start();
        }
    }

    /** 
     * 	Wakes all threads waiting on the given object.
     * 
     *  @param obj 
     */
    private static void notifyWaiters(Object obj)
    {
        // The caller must hold obj's monitor, or IllegalMonitorStateException is thrown.
        obj.notifyAll();
    }
}
