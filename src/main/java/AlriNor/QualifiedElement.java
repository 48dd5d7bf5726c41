/*
 * Holds an element's prefix, local name and namespace URI, along with an ordered list of child
 * elements. It builds the prefixed name and finds children by name.
 */
package AlriNor;

import java.util.Vector;

/**
 * Represents the properties for a qualified element.
 **/
public class QualifiedElement{

    public String localName;
    public String prefix;
    public String uri;
    public boolean root;

    public Vector children = new Vector();

    public QualifiedElement(){
        this("", "", "");
    }

    public QualifiedElement(String prefix, String localName, String namespaceUri ){
        this.localName = localName;
        this.uri = namespaceUri;
        this.prefix = prefix;
    }

    public String qualifiedName(){
        // With prefix "x" and local name "a" this yields "x:a"; an empty prefix yields just "a".
        if (prefix.length() > 0){
            return prefix + ":" + localName;
        }
        return localName;
    }

    public ChildElement addChild(String localName, String namespaceUri){
        ChildElement ch = new ChildElement(namespaceUri,localName);
        children.add(ch);
        return ch;
    }

    public ChildElement findChildByName(String name){
        // Scanning from the end means a duplicate name returns the most recently added child, and
        // no match gives null.
        for (int i=children.size()-1; i>=0;i--){
            ChildElement ch = (ChildElement)children.get(i);
            if (ch.getName().equals(name))return ch;
        }
        return null;
    }
}
