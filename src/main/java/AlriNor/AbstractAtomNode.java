package AlriNor;

/**
 * Base type for atom nodes; declares no state and no members.
 */
public abstract class AbstractAtomNode {

  protected AbstractAtomNode() {
    //nothing to do
  }
}
