package AlriNor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This helper class can be used to create a valid SOAP envelope. A SOAP
 * envelope contains a header (optional) and a body (required).
 * 
 */
public class SoapEnvelopeBuilder extends ServiceClient
{
  // Member variables
  private Vector headerNames=new Vector();
  /**
   * Names and values are parallel lists; the same index pairs them, and each add method keeps them
   * aligned.
   */
  private Vector headerValues=new Vector();

  private Vector bodyNames=new Vector();
  private Vector bodyValues=new Vector();

  /**
   * Hashtable order is not defined, so namespace attributes may come out in any order. Adding a
   * name again replaces its value.
   */
  private Hashtable namespaces=new Hashtable();
  
  private XmlPathBuilder builder=new XmlPathBuilder();

  public SoapEnvelopeBuilder(ExecutionContext cxn) throws ServiceException
  {
    super(cxn);
  }
  
  /**
   * Adds the SOAP envelope namespace
   */
  public void addEnvelopeNamespace()
  {
    // Define the SOAP namespace
    namespaces.put("xmlns:soap", "http://schemas.xmlsoap.org/soap/envelope/");
  }

  public String buildEnvelope() throws ServiceException
  {
    // Always sets xmlns:soap, replacing any value added earlier under that name.
    addEnvelopeNamespace();

    String envelope="soap:Envelope";

    // Add the namespaces
    Enumeration keys=namespaces.keys();

    String key;

    while (keys.hasMoreElements())
    {
      key=(String)keys.nextElement();
      // "@" makes each namespace an attribute of the Envelope element.
      builder.setValue(envelope+"@"+key, (String)namespaces.get(key));
    }

    // Now add the header elements
    for (int i=0; i < headerNames.size(); i++)
    {
      builder.setValue(envelope+"/soap:Header/"+(String)headerNames.get(i), (String)headerValues.get(i));
    }

    // Add the body element(s)
    for (int i=0; i < bodyNames.size(); i++)
    {
      builder.setValue(envelope+"/soap:Body/"+(String)bodyNames.get(i), (String)bodyValues.get(i));
    }
    
    return builder.toString();
  }

  /**
   * Adds a namespace definition to the SOAP envelope.
   * 
   * @param name
   *          The name of the namespace
   * 
   * @param value
   *          The namespace value
   */
  public void addNamespace(String name, String value)
  {
    namespaces.put(name, value);
  }

  /**
   * Adds a header element
   * 
   * @param name
   *          The element name
   * 
   * @param value
   *          The element value
   */
  public void addHeader(String name, String value)
  {
    headerNames.add(name);
    headerValues.add(value);
  }

  /**
   * Adds an element to the body
   * 
   * @param name
   *          The element name
   *          
   * @param value
   *          The element value
   */
  public void addBodyElement(String name, String value)
  {
    bodyNames.add(name);
    bodyValues.add(value);
  }

  
  /**
   * Invokes a service, using "/Envelope" as the error path when none is given.
   * 
   * @param service
   *          The service to invoke
   * 
   * @param errorPath
   *          The XPath from which to look for a SOAP fault
   * 
   * @throws ServiceException
   *           If calling the service fails.
   */
  public void callService(String service, Hashtable parameters, String errorPath, boolean batch) throws ServiceException
  {
    // A null or empty error path falls back to "/Envelope".
    if (StringUtil.isNullOrEmpty(errorPath))
    {
      errorPath="/Envelope";                    
    }
    
    invoke(service, parameters, errorPath, batch);
  }

  @Override
  public void handleElement(String errorPath)
  {
    // If we have already detected an error, just return
    if (error != null)
      return;

    try
    {
      WildcardPath path=currentPath;
    
      // The match ignores case, so any element under a soap:Fault element marks the call as
      // failed.
      if (path.toString().toLowerCase().contains("/soap:fault/"))
        error=new ConnectorRuntimeException("SOAP Fault: " + errorPath);
    }
    catch (Exception e)
    {
      error=e;
    }      

    super.handleElement(errorPath);
  }
}
