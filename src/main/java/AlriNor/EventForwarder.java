/*
 * XML document that reports each namespace pair to an optional FeedBase handler before the base
 * class handles it.
 */
package AlriNor;

class EventForwarder extends XmlDocument2 {
  private FeedBase handler;

  public EventForwarder(FeedBase aHandler, Object aSource) {
    super(null, aSource);
    handler = aHandler;
  }

  @Override
  public void onPair(String aNs, String aPrefix) {
    if(handler != null)
      handler.addNamespace(aNs, aPrefix);
    super.onPair(aNs, aPrefix);
  }
}
