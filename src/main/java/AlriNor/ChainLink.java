package AlriNor;

/**
 * A handler that can be linked to the next handler in a chain.
 */
interface ChainLink extends ChainHandler {
  
  /** Set the next handler in the chain. */
  void setNext(ChainHandler aHandler);

}
