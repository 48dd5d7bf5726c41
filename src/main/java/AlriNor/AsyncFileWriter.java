package AlriNor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Writes the lines a FileLogger queues to its file, on a background thread. The thread ends when
 * no line has come for a while; the logger starts a new one when lines come again.
 */
public class AsyncFileWriter implements Runnable
{
	private static final long IDLE_WAIT = 2000;
	private static final String NEWLINE = System.getProperty("line.separator", "\r\n");

	private String path;
	private Vector lines;
	private boolean writing = false;
	private boolean closed = false;

	public AsyncFileWriter(String path, long lastModified, Vector lines)
	{
		this.path = path;
		this.lines = lines;
	}

	public void run()
	{
		while (true)
		{
			Vector batch = new Vector();
			synchronized (lines)
			{
				if (lines.isEmpty() && !closed)
				{
					try
					{
						lines.wait(IDLE_WAIT);
					}
					catch (InterruptedException e)
					{
						closed = true;
					}
				}
				if (lines.isEmpty())
				{
					writing = false;
					return;
				}
				batch.addAll(lines);
				lines.clear();
				writing = true;
			}
			write(batch);
			synchronized (lines)
			{
				writing = false;
				lines.notifyAll();
			}
		}
	}

	// Appends the lines to the file.
	private void write(Vector batch)
	{
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(path, true);
			StringBuffer text = new StringBuffer();
			for (int i = 0; i < batch.size(); i++)
			{
				text.append((String)batch.get(i)).append(NEWLINE);
			}
			out.write(text.toString().getBytes("UTF-8"));
		}
		catch (IOException e)
		{
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	public boolean isIdle()
	{
		synchronized (lines)
		{
			return !writing;
		}
	}

	public void close()
	{
		synchronized (lines)
		{
			closed = true;
			lines.notifyAll();
		}
	}
}
