package AlriNor;

/**
 * A child element of a qualified element.
 */
public class ChildElement{

    public String uri;
    public String localName;

    public ChildElement(String namespaceUri, String localName){
        this.uri = namespaceUri;
        this.localName = localName;
    }

    public String getName(){
        return localName;
    }
}
