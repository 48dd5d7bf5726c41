package AlriNor;

/**
 * All three callbacks are abstract, so implementors must define each one.
 */
public interface MailStatusListener {
  void onInfo(String section, int progress, String description);
  void onWarning(int code, String description);
  void onFailure(int code, String description);
}
