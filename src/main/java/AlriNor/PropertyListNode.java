/*
 * Builds EdmAttributeInfo entries from the numbered Property children under the cursor's current
 * path, then seeks back to that path.
 */
package AlriNor;

import java.util.Vector;

class PropertyListNode extends PropertyBase {
  private Vector properties = new Vector();
	
  public Vector getProperties() { return properties; }
	
  public PropertyListNode(String name, XmlCursor cursor) {
    super(name, cursor);
    int n = 1;
    String basePath = cursor.currentPath();
    // Indices start at 1 and stop at the first missing Property[n].
    while(cursor.hasPath(basePath + "/Property[" + n + "]")) {
      cursor.seek(basePath + "/Property[" + n + "]");
      properties.add(new EdmAttributeInfo(getPropertyType(), cursor));
      n += 1;
    }
    cursor.seek(basePath);
  }
}
