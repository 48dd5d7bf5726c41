/*
 * Loads certificates from a PKCS#7 blob into the store's entries and selects one by subject or by
 * encoded bytes. storeData accepts raw bytes or, for entry type 11, a file path whose contents are
 * read first. PEM-armored input between the BEGIN and END PKCS7 lines is base64-decoded before
 * parseCertificates adds one entry per certificate. generateKey searches those entries, so it only
 * finds something after storeData, and it records the chosen subject and encoding on the store.
 */
package AlriNor;

import java.io.File;
import java.io.FileInputStream;

public class Pkcs7CertificateStore extends CertificateStoreBase
  implements KeyStoreAccess
{
  protected Pkcs7CertificateStore()
  {
  }

  @Override
  public void storeData(int entryType, byte[] value, String param)
  {
    // entry type 11: value holds a file path
    if (entryType == 11) {
      // The value bytes are turned into a path, and a missing file fails with error 303.
      File f = new File(ByteConverter.toText(value));
      if (!f.exists()) {
        throw new AsnException(303, "Could not open file (" + f.getName() + ").");
      }

      ByteBuilder fileBuffer = new ByteBuilder();
      byte[] data = new byte[65536];
      int bytes = 0;
      try {
        FileInputStream in = new FileInputStream(f);
        // Reads in 64 KB chunks until read returns a non-positive count, then replaces value with
        // the whole file.
        while ((bytes = in.read(data)) > 0)
        {
          fileBuffer.append(data, 0, bytes);
        }

        in.close();
      }
      catch (Exception ex)
      {
        throw new AsnException(305, "Could not read file (" + f.getName() + ").");
      }
      value = fileBuffer.toArray();
    }
    byte[] start = ByteConverter.toBytes("-----BEGIN PKCS7-----");
    byte[] end = ByteConverter.toBytes("-----END PKCS7-----");

    // The armor is only recognized when the input starts with the exact header; otherwise the
    // bytes go to the parser as they are. The loop moves s past any CR and LF after the header.
    if (ByteBuilder.regionMatches(start, 0, value, 0, start.length))
    {
      int s;
      for (s = start.length; (s < value.length) && ((value[s] == 13) || (value[s] == 10)); s++);
      int e = ByteBuilder.indexOf(value, end);
      if (e < 0) {
        throw new AsnException(0, "Can note find '-----END PKCS7-----' in the P7B file.");
      }
      // Stepping back over CR and LF trims the line break before the end marker, so the base64
      // range is s to e inclusive. With the 21-byte header, then CRLF, four base64 bytes and CRLF
      // before the marker: s=23, the marker starts at 29, e ends at 26, and 26-23+1=4 bytes are
      // decoded.
      e--;
      while ((e >= 0) && ((value[e] == 13) || (value[e] == 10)))
      {
        e--;
      }
      value = ByteConverter.decodeBase64(ByteConverter.subarray(value, s, e - s + 1));
    }

    parseCertificates(value);
  }

  private void parseCertificates(byte[] value) {
    ContentInfo p7 = new ContentInfo();
    p7.decode(value);

    // Only enveloped content is accepted; any other content type fails with error 271.
    if (!(p7.content instanceof EnvelopedContent))
      throw new AsnException(271, "Blob is not a correct PKCS7 structure.");
    EnvelopedContent env = (EnvelopedContent)p7.content;

    // Each certificate is appended as an entry named by its subject; nothing here clears entries
    // from earlier calls.
    for (int i = 0; i < env.optionOne.getCount(); i++) {
      ParamEntry en = new ParamEntry();
      en.target = ((CertificateData)env.optionOne.getItem(i));
      en.name = getSubject(en.target);
      this.entries.add(en);
    }
  }

  protected byte[] getEncoded(ParamTarget target)
  {
    // The target is cast to BerDecoder2 to get its encoded bytes.
    return ((BerDecoder2)target).getBytes();
  }

  @Override
  public CertificateInfo generateKey(String section, byte[] entry) {
    ParamEntry en = null;
    ParamEntry first = null;

    // Every entry is checked and later matches override earlier ones: "*" and an exact name match
    // pick the last qualifying entry. A case-insensitive substring match counts only while nothing
    // is chosen yet, and an entry whose encoding equals entry always takes over.
    for (int i = 0; i < this.entries.size(); i++) {
      ParamEntry e = (ParamEntry)this.entries.get(i);
      String entryName = getSubject(e.target);

      if (section.equals("*"))
        first = e;
      else if (ByteConverter.namesEqual(entryName, section))
        first = e;
      else if ((first == null) && (entryName.toLowerCase().indexOf(section.toLowerCase()) > -1)) {
        first = e;
      }

      if (ByteConverter.bytesEqual(entry, getEncoded(e.target)))
      {
        first = e;
      }

    }

    // The certificate info is filled only when an entry was found; otherwise error 272 is thrown.
    CertificateInfo or = new CertificateInfo();

    if (first != null) {
      en = first;
      // The chosen subject and, below, its encoding are kept on the store as the current
      // selection.
      this.selectedSubject = getSubject(en.target);
      byte[] raw = getEncoded(en.target);

      or.setEncoded(raw);
      or.setIssuer(getIssuer(en.target));
      or.setSerialNumber(getSerialNumber(en.target));
      or.setNotBefore(getEffectiveDate(en.target));
      or.setNotAfter(getExpirationDate(en.target));
      or.setDisplayName(en.name);
      or.setKeyAlgorithm(getPublicKeyAlgorithm(en.target));
      or.setKeySize(getPublicKeyLength(en.target));
      or.setPublicKey(getPublicKey(en.target));
      or.setSignatureAlgorithm(getSignatureAlgorithm(en.target));
      or.setSubject(this.selectedSubject);
      // All three thumbprints are digests of the same raw encoding.
      or.setMd5Thumbprint(CertUtil.digest("MD5", raw));
      or.setSha1Thumbprint(CertUtil.digest("SHA1", raw));
      or.setSha256Thumbprint(CertUtil.digest("SHA256", raw));
      or.setKeyUsage(getKeyUsage(en.target));
      or.setLabel(en.value);

      this.selectedCertificate = or.getEncoded();

      return or;
    }

    throw new AsnException(272, "Cannot find specified certificate.");
  }
}
