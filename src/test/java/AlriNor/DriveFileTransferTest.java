package AlriNor;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import stubs.DriveServer;
import stubs.OAuthServer;

/**
 * The Drive v2 component (DriveFileTransfer) against the Drive stand-in, with an access token got through the
 * OAuth procedures: folders, upload and download, copy, trash, permissions, changes, encrypted content.
 */
public class DriveFileTransferTest {

  static OAuthServer google;
  static DriveServer drive;
  static String token;

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @BeforeClass
  public static void startGoogle() throws Exception {
    google = OAuthTest.startOAuth();
    drive = new DriveServer(google);
    drive.start();
    token = OAuthTest.newAccessToken();
  }

  @AfterClass
  public static void stopGoogle() {
    if (google != null) {
      drive.stop();
      google.stop();
    }
  }

  // the titles of the resources listed
  static class Listener implements TransferListener {
    Vector titles = new Vector();
    public void relayEntry(String id, String etag, String title, String description, int folder, String extension) { titles.add(title); }
    public void relayFlag(String id, boolean root) {}
    public void relayPair(String id, String selfLink) {}
    public void relayNamedFlag(String changeId, String fileId, boolean deleted) {}
    public void relayProgress(String id, String etag, int role, int type, String value) {}
    public void relayFragment(int fragment, int fragmentCount, boolean[] cancel) {}
    public void onIntString(int code, String text) {}
    public void onIntStringAfter(int code, String text) {}
    public void onInt(int direction) {}
    public void onIntStringC(int code, String text) {}
    public void onStringPair(String name, String value) {}
    public void onFiveStrings(String name, String value, String expires, String domain, String path, boolean secure) {}
    public void onIntOnly(int direction) {}
    public void onStringIntString(String version, int status, String description) {}
    public void onLongBytes(int direction, long bytes, int percent, byte[] data) {}
    public void onString(String message) {}
    public void onBytesFlags(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {}
  }

  DriveFileTransfer component(Listener listener) throws Exception {
    DriveFileTransfer d = new DriveFileTransfer(listener, null);
    d.setProxyHost(token);
    d.config("TempPath=" + dir.getRoot().getPath());
    return d;
  }

  File local(String name, byte[] data) throws Exception {
    File f = new File(dir.getRoot(), name);
    Files.write(f.toPath(), data);
    return f;
  }

  // a new resource in the folder, from the local file
  static String upload(DriveFileTransfer d, String folderId, File file) throws Exception {
    d.setResourceIndex(-1);
    ParentRef folder = new ParentRef();
    folder.setId(folderId);
    d.getParentRefs().add(folder);
    d.setLocalFilePath(file.getPath());
    return d.uploadMedia(file.getName());
  }

  @Test
  public void filesInAFolderUploadedDownloadedCopiedTrashedSharedAndDeleted() throws Exception {
    Listener listener = new Listener();
    DriveFileTransfer d = component(listener);
    String folderId = d.createFolder("Reports");
    assertEquals(1, d.getFolderFlag());
    byte[] data = "Quarter,Sales\r\nQ1,100\r\n".getBytes("UTF-8");
    String id = upload(d, folderId, local("sales.csv", data));
    assertEquals("text/csv", d.getMimeType());
    assertEquals(data.length, d.getFileSize());
    assertEquals(folderId, ((ParentRef)d.getParentRefs().get(0)).getId());

    d.getFile(folderId);
    d.listChildren();
    assertEquals(1, d.getChildRefs().size());
    assertEquals(id, ((ChildItem)d.getChildRefs().get(0)).getId());
    d.listFiles();
    assertTrue(listener.titles.toString(), listener.titles.containsAll(Arrays.asList(new String[] { "Reports", "sales.csv" })));

    d.getFile(id);
    File back = new File(dir.getRoot(), "back.csv");
    d.setLocalFilePath(back.getPath());
    d.download("");
    assertArrayEquals(data, Files.readAllBytes(back.toPath()));

    d.getFile(id);
    String copyId = d.copyResource("copy.csv");
    assertEquals("copy.csv", d.getTitle());
    assertEquals(folderId, ((ParentRef)d.getParentRefs().get(0)).getId());
    d.setLocalFilePath("");
    d.download("");
    assertArrayEquals(data, d.getContent());

    d.trashFile();
    d.getFile(copyId);
    assertTrue(d.getTrashed());
    d.untrashFile();
    d.getFile(copyId);
    assertFalse(d.getTrashed());

    d.getFile(id);
    d.setPermissionRole(1);
    d.setPermissionType(0);
    d.setPermissionValue("bob@example.com");
    d.createPermission();
    d.listPermissions();
    assertEquals(2, d.getPermissionItemCount());
    d.setPermissionFlag(1);
    assertEquals("bob@example.com", d.getPermissionValue());
    assertEquals(1, d.getPermissionRole());

    d.getFile(copyId);
    d.deleteFile();
    d.listChanges("");
    ChangeItem last = (ChangeItem)d.getChanges().get(d.getChanges().size() - 1);
    assertEquals(copyId, last.getFileId());
    assertTrue(last.isDeleted());
    try {
      d.getFile(copyId);
      fail("a deleted file was found");
    } catch (CryptoException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("File not found: " + copyId));
    }
  }

  @Test
  public void encryptedUploadIsDownloadedDecrypted() throws Exception {
    DriveFileTransfer d = component(null);
    d.setEncryptionKey("0123456789abcdef0123456789abcdef");
    d.setEncryptionIV("fedcba9876543210");
    byte[] data = new byte[1000];
    for (int i = 0; i < data.length; i++) {
      data[i] = (byte)(i * 7);
    }
    String id = upload(d, "root", local("secret.bin", data));
    byte[] stored = drive.content(id);
    assertEquals(1008, stored.length);
    assertFalse(Arrays.equals(Arrays.copyOf(stored, 1000), data));

    File back = new File(dir.getRoot(), "back.bin");
    d.setLocalFilePath(back.getPath());
    d.download("");
    assertArrayEquals(data, Files.readAllBytes(back.toPath()));

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    d.setOutputStream(out);
    d.download("");
    assertArrayEquals(data, out.toByteArray());

    // content given in memory, with no local file
    DriveFileTransfer m = component(null);
    m.setEncryptionKey("0123456789abcdef0123456789abcdef");
    m.setEncryptionIV("fedcba9876543210");
    m.setContent(data);
    assertEquals(1008, drive.content(m.uploadMedia("memory.bin")).length);
  }

  @Test
  public void newContentAndParentReferences() throws Exception {
    DriveFileTransfer d = component(null);
    String id = upload(d, "root", local("v1.txt", "one".getBytes("UTF-8")));
    d.getFile(id);
    d.setTitle("v2.txt");
    d.setStarred(true);
    d.setLocalFilePath(local("v2.txt", "two two".getBytes("UTF-8")).getPath());
    d.upload();
    assertEquals("two two", new String(drive.content(id), "UTF-8"));
    d.getFile(id);
    assertEquals("v2.txt", d.getTitle());
    assertTrue(d.getStarred());
    String other = d.createFolder("Other");
    d.getFile(id);
    d.insertParent(other);
    d.listParents();
    assertEquals(2, d.getParentRefs().size());
    d.deleteParent("root");
    d.getFile(other);
    d.listChildren();
    assertEquals(1, d.getChildRefs().size());
    d.deleteChild(id);
    d.getFile(id);
    assertEquals(0, d.getParentRefs().size());
  }

  @Test
  public void uploadFromAStreamThatTellsNoLength() throws Exception {
    final byte[] data = "streamed content".getBytes("UTF-8");
    DriveFileTransfer d = component(null);
    // like a network stream: nothing available before it is read
    d.setInputStream(new java.io.InputStream() {
      int i;
      public int read() { return i < data.length ? data[i++] & 0xff : -1; }
    });
    assertArrayEquals(data, drive.content(d.uploadMedia("streamed.txt")));
  }

  @Test
  public void refusedRequests() throws Exception {
    DriveFileTransfer d = component(null);
    try {
      d.getFile("nosuch");
      fail("an unknown id was found");
    } catch (CryptoException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("File not found: nosuch"));
    }
    try {
      d.trashFile();
      fail("a file was trashed without an id");
    } catch (FeedException e) {
      assertEquals(626, e.getCode());
    }
    d.createFolder("Empty");
    try {
      d.download("");
      fail("a folder was downloaded");
    } catch (FeedException e) {
      assertEquals(636, e.getCode());
    }
    String id = upload(d, "root", local("notes.txt", "notes".getBytes("UTF-8")));
    d.getFile(id);
    d.setLocalFilePath(local("taken.txt", new byte[0]).getPath());
    try {
      d.download("");
      fail("a local file was overwritten");
    } catch (FeedException e) {
      assertEquals(610, e.getCode());
    }
  }
}
