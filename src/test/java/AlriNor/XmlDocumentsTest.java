package AlriNor;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;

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

  @Test
  public void savesParsedDocumentToStateFile() throws Exception {
    XmlDocument2 doc = new XmlDocument2(null, null);
    doc.setNamespaceAware(true);
    doc.load("<!DOCTYPE a [<!ATTLIST b id ID #IMPLIED>]><a xmlns='urn:x'>t<b id='k1' c='v'>u</b></a>");
    File file = File.createTempFile("state", ".bin");
    new StateFileWriter().save(doc, file.getPath());
    DataInputStream in = new DataInputStream(new FileInputStream(file));
    assertEquals(0x0702, in.readShort());
    assertEquals(Arrays.asList("a", "tu", "urn:x"), Arrays.asList(read(in), read(in), read(in)));
    assertEquals(0, in.readInt());
    assertEquals("t", read(in));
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
