package AlriNor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GmailFeedLoader implements FeedSource {

	private String suffix = "";

  private FeedParser parser = null;

  private String basePath = "";

  public GmailFeedLoader(String filePath) {
    this.basePath = filePath;
  }

  public GmailFeedLoader(String filePath, boolean path) {
    this.basePath = filePath;
  }

  public void setSuffix(String suffix){
	  this.suffix = suffix;
  }

  public void load(ParserContext context, boolean forBrowse) throws ServiceException {
	  String filePath = basePath + suffix;
    InputStream is = null;
    try {
      byte[] buf = new byte[2048];
      int bytesRead;

      String tempFile;
      if (filePath.startsWith("file://")) {
        tempFile = filePath.substring(7);
      }
      else {
        tempFile = filePath;
      }

      tempFile = Utilities.resolvePath(context, tempFile);

      is = new FileInputStream(tempFile);

      parser = new FeedParser(context);
      while ((bytesRead = is.read(buf)) != -1) {
        String data = Base64Codec.bytesToString(buf, 0, bytesRead);
        parser.parseString(data);
      }
      // Parse failures are not thrown while reading; they are checked through the parser's error
      // code only after the whole file has been consumed.
      if (parser.getErrorCode() != null) {
        throw new ServiceException(parser.getErrorCode(), parser.getErrorMessage());
      }
    }
    catch(IOException ex) {
      throw new ServiceException("rsb:call", "The feed file " + filePath + " could not be read because of the following error. " + ConnectionException.describe(ex));
    }
    finally {
      try {
        if (is != null) {
          is.close();
        }
      } catch(IOException ex){
      }
    }
  }

  public FeedInfo getInfo(ParserContext context) throws ServiceException {
    throw new ServiceException("info_not_available", "Info is not available for file calls.");
  }
}
