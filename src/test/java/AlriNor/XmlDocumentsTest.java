package AlriNor;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.SoapServer;

/**
 * The XML writers and the small stores: the state file of a parsed document, the OData Atom entry read and written
 * back, the SOAP envelope called against the stand-in (stubs.SoapServer), the multi-valued store.
 */
public class XmlDocumentsTest {

  static final String ENTRY = "<entry xmlns='http://www.w3.org/2005/Atom' xmlns:d='http://schemas.microsoft.com/ado/2007/08/dataservices'"
      + " xmlns:m='http://schemas.microsoft.com/ado/2007/08/dataservices/metadata'>"
      + "<id>http://host/svc/Products(1)</id><title type='text'>Bread</title><author><name>Ann</name></author>"
      + "<link rel='edit' title='Product' href='Products(1)' m:etag='W/\"7\"'/>"
      + "<link rel='http://schemas.microsoft.com/ado/2007/08/dataservices/related/Category' title='Category' href='Products(1)/Category'/>"
      + "<category term='Shop.Product' scheme='http://schemas.microsoft.com/ado/2007/08/dataservices/scheme'/>"
      + "<content type='application/xml'><m:properties><d:Name>Bread &amp; butter</d:Name><d:Price m:type='Edm.Decimal'>2.5</d:Price>"
      + "<d:Address><d:City>Oslo</d:City></d:Address><d:Note m:null='true'/></m:properties></content></entry>";

  static SoapServer soap;
  static String url;

  @BeforeClass
  public static void startSoap() throws Exception {
    soap = new SoapServer();
    url = soap.start();
  }

  @AfterClass
  public static void stopSoap() {
    soap.stop();
  }

  // one operation of the store called through a new envelope; the context's output item holds the response
  static FeedEntry call(String op, String key, String value) throws Exception {
    FeedContext cxn = new FeedContext(new FeedImpl(new FeedBuilder()), new Hashtable());
    SoapEnvelopeBuilder soap = new SoapEnvelopeBuilder(cxn);
    soap.addNamespace("xmlns:s", SoapServer.NS);
    soap.addHeader("s:Client", "test");
    soap.addBodyElement(key == null ? "s:" + op : "s:" + op + "/s:Key", key == null ? "" : key);
    if (value != null) {
      soap.addBodyElement("s:" + op + "/s:Value", value);
    }
    Hashtable params = new Hashtable();
    params.put("SOAPAction", SoapServer.NS + "#" + op);
    params.put("body", soap.buildEnvelope());
    soap.callService(url, params, null, false);
    return cxn.getCurrentEntry();
  }

  @Test
  public void callsSoapService() throws Exception {
    assertEquals("true", call("Put", "k1", "a < b").getValue("/soap:Envelope/soap:Body/s:PutResponse/s:Created"));
    assertEquals("false", call("Put", "k1", "a <= b").getValue("/soap:Envelope/soap:Body/s:PutResponse/s:Created"));
    call("Put", "k2", "c");
    assertEquals("a <= b", call("Get", "k1", null).getValue("/soap:Envelope/soap:Body/s:GetResponse/s:Value"));
    FeedEntry list = call("List", null, null);
    assertEquals(2, list.getCount("/soap:Envelope/soap:Body/s:ListResponse/s:Key"));
    assertEquals("k2", list.getValue("/soap:Envelope/soap:Body/s:ListResponse/s:Key#2"));
  }

  @Test
  public void soapFaultIsTheError() throws Exception {
    try {
      call("Get", "missing", null);
      fail("a fault");
    } catch (ConnectorRuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("SOAP Fault"));
    }
  }

  @Test
  public void savesParsedDocumentToStateFile() throws Exception {
    XmlDocument2 doc = new XmlDocument2(null, null);
    doc.setNamespaceAware(true);
    doc.load("<!DOCTYPE a [<!ATTLIST b id ID #IMPLIED>]><a xmlns='urn:x'>tå<b id='k1' c='v'>u</b>z</a>");
    File file = File.createTempFile("state", ".bin");
    new StateFileWriter().save(doc, file.getPath());
    DataInputStream in = new DataInputStream(new FileInputStream(file));
    assertEquals(0x0702, in.readShort());
    assertEquals(Arrays.asList("a", "tåuz", "urn:x"), Arrays.asList(read(in), read(in), read(in)));
    assertEquals(0, in.readInt());
    assertEquals("tåz", read(in));
    assertEquals(Arrays.asList("b", "u", "urn:x"), Arrays.asList(read(in), read(in), read(in)));
    assertEquals(2, in.readInt());
    assertEquals(Arrays.asList("c", "v", "CDATA", "id", "k1", "ID", "u"), Arrays.asList(read(in), read(in), read(in), read(in), read(in), read(in), read(in)));
    assertEquals(-1, in.read());
    in.close();
    file.delete();
  }

  static String read(DataInputStream in) throws Exception {
    byte[] b = new byte[in.readInt()];
    in.readFully(b);
    return new String(b, "UTF-8");
  }

  @Test
  public void readsAndWritesODataEntry() throws Exception {
    AtomEntry2 entry = new AtomEntry2(null, null, 3, ENTRY, "/entry");
    assertEquals("W/\"7\"", entry.getEtag());
    assertEquals("Products(1)", entry.getEditLink());
    assertEquals("Ann", entry.getAuthor(0));
    AtomLink link = (AtomLink)entry.getLinks().get(0);
    assertEquals(1, entry.getLinks().size());
    assertEquals("Products(1)/Category", link.getHref());
    Vector props = entry.getProperties();
    assertEquals(4, props.size());
    EntryProperty name = (EntryProperty)props.get(0);
    assertEquals("Bread & butter", name.getValue());
    assertEquals("/entry/content/properties/Name", name.getXPath());
    assertEquals("Edm.Decimal", ((EntryProperty)props.get(1)).getType());
    assertEquals("Address/City", ((EntryProperty)props.get(2)).getName());
    assertTrue(((EntryProperty)props.get(3)).isNull());

    String xml = new String(entry.serialize(null, true), "UTF-8");
    AtomEntry2 back = new AtomEntry2(null, null, 3, xml, "/entry");
    assertEquals("Bread", back.getTitle());
    assertEquals("Shop.Product", back.getCategory());
    assertEquals("Category", ((AtomLink)back.getLinks().get(0)).getTitle());
    Vector again = back.getProperties();
    assertEquals(4, again.size());
    assertEquals("Address/City", ((EntryProperty)again.get(0)).getName());
    assertEquals("Oslo", ((EntryProperty)again.get(0)).getValue());
    assertEquals("Bread & butter", ((EntryProperty)again.get(1)).getValue());
    assertTrue(((EntryProperty)again.get(2)).isNull());
    assertEquals("Edm.Decimal", ((EntryProperty)again.get(3)).getType());
    entry.setSource(ENTRY.replace("W/\"7\"", "W/\"8\""));
    assertEquals("W/\"8\"", entry.getEtag());
    AtomEntry2 original = new AtomEntry2(null, null, 3, ENTRY, "/entry");
    AtomEntry2 copy = (AtomEntry2)original.clone();
    copy.setValue("link@href", "Products(2)");
    assertEquals("Products(2)", copy.getEditLink());
    assertEquals("Products(1)", original.getEditLink());
  }

  @Test
  public void storesSeveralValuesUnderOneKey() throws Exception {
    MultiValueStore store = new MultiValueStore();
    store.set("Tag", "a");
    store.set("Tag#", "b");
    store.addValue("tag", "c");
    store.set("Other", "x");
    store.set("Tag#2", "B");
    assertEquals(3, store.getCount("TAG"));
    assertEquals(Arrays.asList("a", "B", "c"), Arrays.asList(store.get("tag#1"), store.get("tag#2"), store.get("tag#3")));
    String[] keys = store.getNames();
    Arrays.sort(keys);
    assertEquals(Arrays.asList("other", "tag"), Arrays.asList(keys));
    assertEquals(Arrays.asList("tag"), Arrays.asList(store.getNames("t*")));
  }
}
