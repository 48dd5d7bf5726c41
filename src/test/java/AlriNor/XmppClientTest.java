package AlriNor;

import static org.junit.Assert.*;

import java.util.Vector;

import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.modules.extension.xep0119_xmppping.XmppPingModule;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.junit.Test;

/**
 * The XMPP component against Apache Vysper as the gmail.com server on talk.google.com (stubs/hosts), with
 * ann and bob in each other's roster.
 */
public class XmppClientTest {

  // keeps the events it hears, one line each
  static class Events implements ClientListener {
    Vector lines = new Vector();
    boolean refuse = false;
    public void onStatus(int status) { lines.add("status " + status); }
    public void onMessage(int messageChatType, String message) { lines.add("message " + messageChatType + " " + message); }
    public void onPresence(String contact, int contactStatusCode, String statusMessage) {
      lines.add("presence " + contact.replaceAll("/.*", "") + " " + contactStatusCode + " " + statusMessage);
    }
    public void onError(int errorCode, String description) { lines.add("error " + errorCode + " " + description); }
    public void onChat(int type, String userId, String status, boolean abort) {}
    public void onInfo(int code, String description) { lines.add("info " + code + " " + description); }
    public void onRosterUpdate(String jid, String nickname, String group, String type, boolean[] abort) {
      lines.add("roster " + jid + " " + nickname + " " + group + " " + type);
    }
    public void onContact(String cid, String nickname, String email, String url, int maxDays, String name, String address, String zip, String tel, String fax) {}
    public void onWarning(int errorCode, String description) {}
    public void onAlert(String alert, String jid, String item, int ii, String mode) {}
    public void onIdle() {}
    public void onDetails(int code, String message, String cid, String nickName, String clientName, String[] values, String description, long size, boolean[] abort) {}
    public void onPair(String nickname, String key, boolean[] abort) { lines.add("pair " + key); abort[0] = refuse; }
    public void onDone() {}
    public void onData(int bytesFlag, String url, String agent, long size, int type, byte[] data, boolean[] abort) {}
    // waits until a line starting so has come, handling what the client receives meanwhile
    String await(XmppClient client, String start) throws Exception {
      for (int i = 0; i < 50; i++) {
        for (int j = 0; j < lines.size(); j++) {
          if (((String)lines.get(j)).startsWith(start)) {
            return (String)lines.get(j);
          }
        }
        Thread.sleep(100);
        client.processAlert("");
      }
      return lines.toString();
    }
  }

  static XmppClient client(String user, String password, Events events) {
    XmppClient client = new XmppClient(events);
    client.setHost("talk.google.com");
    client.setAuthCredentials(user, password);
    return client;
  }

  @Test
  public void rosterPresenceAndAMessageBetweenTwoAccounts() throws Exception {
    XMPPServer server = NetClientsTest.talkServer();
    server.addModule(new XmppPingModule());
    try {
      Events annEvents = new Events();
      Events bobEvents = new Events();
      XmppClient ann = client("ann@gmail.com", "secret", annEvents);
      XmppClient bob = client("bob@gmail.com", "secret", bobEvents);
      bob.connect();
      ann.connect();
      assertTrue(ann.isConnected());
      assertEquals("status 1", annEvents.lines.get(0));

      ann.requestRoster();
      assertTrue(annEvents.lines.contains("roster bob@gmail.com Bob Friends both"));
      assertEquals(1, ann.getItemCount());
      assertEquals("Bob", ann.getItemName(0));
      assertEquals("bob@gmail.com", ann.getItemValue(0));
      assertEquals("Friends", ann.getItemLabel(0));
      assertEquals("presence bob@gmail.com 1 ", annEvents.await(ann, "presence bob@gmail.com"));
      assertEquals(XmppClient.PRESENCE_CHAT, ann.getItemFlag(0));
      assertEquals("Bob", ann.lookupName("bob@gmail.com"));

      ann.setStatusAt(XmppClient.PRESENCE_AWAY, "At lunch");
      assertEquals("presence ann@gmail.com 2 At lunch", bobEvents.await(bob, "presence ann@gmail.com 2"));

      ann.setMessageType("CHAT");
      ann.addEntryWithValues("bob@gmail.com", "", "Hi Bob & all");
      ann.flush();
      assertEquals(0, ann.getEntryKeys().length);
      assertEquals("message 1 Hi Bob & all", bobEvents.await(bob, "message"));

      ann.disconnect();
      assertFalse(ann.isConnected());
      assertEquals("status 0", annEvents.lines.lastElement());
      bob.disconnect();
    } finally {
      server.stop();
    }
  }

  @Test
  public void wrongPasswordRefused() throws Exception {
    XMPPServer server = NetClientsTest.talkServer();
    try {
      Events events = new Events();
      XmppClient ann = client("ann@gmail.com", "wrong", events);
      try {
        ann.connect();
        fail();
      } catch (ClientRuntimeException e) {
        assertTrue(e.getMessage(), e.getMessage().contains("Authentication failed: not-authorized"));
      }
      assertFalse(ann.isConnected());
      assertFalse(events.lines.contains("status 1"));
    } finally {
      server.stop();
    }
  }

  @Test
  public void iqAnswersAndErrorsReachTheListener() throws Exception {
    XMPPServer server = NetClientsTest.talkServer();
    try {
      Events events = new Events();
      XmppClient ann = client("ann@gmail.com", "secret", events);
      ann.connect();
      ann.sendIq("<iq type='get' to='gmail.com'><query xmlns='http://jabber.org/protocol/disco#info'/></iq>");
      String info = events.await(ann, "info");
      assertTrue(info, info.startsWith("info 0 <iq") && info.contains("type=\"result\"") && info.contains("disco#info"));
      ann.sendIq("<iq type='get' id='x1'><query xmlns='urn:example:none'/></iq>");
      assertEquals("error 601 XMPP error: service-unavailable", events.await(ann, "error"));
      ann.disconnect();
    } finally {
      server.stop();
    }
  }

  @Test
  public void subscriptionRequestsAnsweredAsTheListenerSays() throws Exception {
    XMPPServer server = NetClientsTest.talkServer();
    server.addModule(new XmppPingModule());
    try {
      AccountManagement accounts = (AccountManagement)server.getServerRuntimeContext().getStorageProvider(AccountManagement.class);
      accounts.addUser(EntityImpl.parse("cat@gmail.com"), "secret");
      accounts.addUser(EntityImpl.parse("dan@gmail.com"), "secret");
      Events annEvents = new Events();
      XmppClient ann = client("ann@gmail.com", "secret", annEvents);
      ann.connect();
      XmppClient cat = client("cat@gmail.com", "secret", new Events());
      cat.connect();
      cat.addPair("ann@gmail.com", "Ann");
      assertEquals("pair cat@gmail.com", annEvents.await(ann, "pair"));
      annEvents.refuse = true;
      XmppClient dan = client("dan@gmail.com", "secret", new Events());
      dan.connect();
      dan.addPair("ann@gmail.com", "Ann");
      assertEquals("pair dan@gmail.com", annEvents.await(ann, "pair dan"));
      for (int i = 0; i < 50 && (cat.getItemCount() == 0 || !cat.getItemType(0).equals("to")); i++) {
        Thread.sleep(100);
        cat.requestRoster();
      }
      dan.requestRoster();
      assertEquals("Ann to", cat.getItemName(0) + " " + cat.getItemType(0));
      assertEquals("Ann none", dan.getItemName(0) + " " + dan.getItemType(0));
    } finally {
      server.stop();
    }
  }
}
