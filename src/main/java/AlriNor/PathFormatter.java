/*
 * Formatter that returns the absolute form of a path string, with an info block describing the
 * function and its output.
 */
package AlriNor;

public class PathFormatter extends BaseFunction implements Evaluable {
   public String getInfo() {
      StringBuilder info = new StringBuilder();
      info.append("<rsb:info title='[rss:attr | ").append(StringUtil.nameOf(this)).append("()]' desc='Returns the absolute path for the specified path string.'>");
      info.append("<ns prefix='Path'           name='http://www.formatters.example/formatters/path' />");
      info.append("<output desc='The fully qualified location path.'/>");
      info.append("</rsb:info>");
      return info.toString();
   }

   @Override
   public String format(String path, String[] args) throws ServiceException {
      // Null or empty input yields an empty string instead of a path.
      return StringUtil.isNullOrEmpty(path) ? "" : StringUtil.getAbsolutePath(path);
   }
}
