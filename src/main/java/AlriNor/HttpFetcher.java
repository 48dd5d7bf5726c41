package AlriNor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * Gets the text of a url for the Maps and Search ops, with the op's timeout and firewall inputs and an
 * optional Referer. A response other than 2xx throws ServiceException with the status and the body.
 */
public class HttpFetcher
{
	private ExecutionContext context;
	private String referer;
	private HttpURLConnection conn;

	public HttpFetcher(ExecutionContext context)
	{
		this.context = context;
	}

	public void setReferer(String referer)
	{
		this.referer = referer;
	}

	public String fetch(String url) throws ServiceException
	{
		try
		{
			conn = (HttpURLConnection)new URL(escape(url)).openConnection(proxy());
			int timeout = StringUtil.toInt(context.getInput("timeout"), 60) * 1000;
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (!StringUtil.isEmpty(referer))
				conn.setRequestProperty("Referer", referer);
			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while (in != null && (n = in.read(buffer)) > 0)
				received.write(buffer, 0, n);
			if (in != null)
				in.close();
			String text = StringUtil.fromBytes(received.toByteArray(), "UTF-8");
			if (status < 200 || status >= 300)
				throw new ServiceException(String.valueOf(status), StringUtil.isEmpty(text) ? conn.getHeaderField(0) : text);
			return text;
		}
		catch (java.io.IOException e)
		{
			throw new ServiceException("HttpFetcher", "The request to " + url + " failed: " + e.getMessage(), e);
		}
		finally
		{
			close();
		}
	}

	public String send(String url) throws ServiceException
	{
		return fetch(url);
	}

	public String get(String url) throws ServiceException
	{
		return fetch(url);
	}

	// whether no request is open
	public boolean isDone()
	{
		return conn == null;
	}

	public void close()
	{
		if (conn != null)
			conn.disconnect();
		conn = null;
	}

	// the url with the characters a url may not hold (such as '|' between waypoints) percent-encoded
	private static String escape(String url) throws java.io.IOException
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < url.length(); i++)
		{
			char c = url.charAt(i);
			if (c <= ' ' || c >= 0x7f || " \"<>\\^`{|}".indexOf(c) >= 0)
				sb.append(java.net.URLEncoder.encode(String.valueOf(c), "UTF-8"));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	// the firewall of the inputs
	private Proxy proxy() throws ServiceException
	{
		String type = StringUtil.defaultIfEmpty(context.getInput("firewall_type"), "NONE").toUpperCase();
		if (type.equals("NONE"))
			return Proxy.NO_PROXY;
		InetSocketAddress address = new InetSocketAddress(context.getInput("firewall_server"), StringUtil.toInt(context.getInput("firewall_port"), type.equals("TUNNEL") ? 80 : 1080));
		return new Proxy(type.equals("TUNNEL") ? Proxy.Type.HTTP : Proxy.Type.SOCKS, address);
	}
}
