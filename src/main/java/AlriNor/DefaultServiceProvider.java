package AlriNor;

import java.util.Hashtable;

/**
 * The driver's ops: "gmailado<X>" from GmailConnectionProperties.tableClasses, the others by the names they declare.
 */
public class DefaultServiceProvider implements ServiceProvider
{
  private static Hashtable ops = new Hashtable();

  static {
    ops.put("gmailadomailboxes", "AlriNor.GmailMailboxes");
    ops.put("gmailmailgetmailboxinfo", "AlriNor.MailboxInfoCommand");
    ops.put("gmailmaillistmailboxes", "AlriNor.MailboxListCommand");
    ops.put("gmailmailcreatemailbox", "AlriNor.CreateMailboxCommand");
    ops.put("gmailmailrenamemailbox", "AlriNor.MailboxRenameCommand");
    ops.put("gmailmaildeletemailbox", "AlriNor.MailboxDeleteCommand");
    ops.put("gmailmaildisconnect", "AlriNor.MailDisconnect");
    ops.put("gmailmaillistmessages", "AlriNor.MailListOperation");
    ops.put("gmailmailsearch", "AlriNor.MailSearch");
    ops.put("gmailmailget", "AlriNor.GetMessageOperation");
    ops.put("gmailmailgetpart", "AlriNor.MailGetPartCommand");
    ops.put("gmailmailput", "AlriNor.MailPutOperation");
    ops.put("gmailmailsend", "AlriNor.SmtpMailSender");
    ops.put("googlegetuserauthorizationurl", "AlriNor.OAuthAuthorize");
    ops.put("googleauth", "AlriNor.OAuthGetToken");
    ops.put("addlabels", "AlriNor.AddLabelsCommand");
    ops.put("sheetaddworksheet", "AlriNor.AddWorksheet");
    ops.put("sheetlistworksheets", "AlriNor.ListWorksheets");
    ops.put("sheetrenameworksheet", "AlriNor.RenameWorksheet");
    ops.put("deleterow", "AlriNor.SheetRowDeleter");
    ops.put("sheetupdatemulticells", "AlriNor.UpdateMultiCellsOperation");
    ops.put("sheetaddrow", "AlriNor.SheetAddRowAction");
    ops.put("sheetquery", "AlriNor.SheetQuery");
    ops.put("sheetrange", "AlriNor.SheetRangeFetcher");
    ops.put("sheetupdaterow", "AlriNor.SheetUpdateRow");
    ops.put("sheetlistspreadsheets", "AlriNor.SpreadsheetLister");
    ops.put("geocode", "AlriNor.GeocodeOperation");
    ops.put("direction", "AlriNor.DirectionsOperation");
    ops.put("distance", "AlriNor.DistanceMatrix");
    ops.put("rsbauthenticateuser", "AlriNor.AuthenticateUserOperation");
    ops.put("googletalksend", "AlriNor.GoogleTalkSender");
    ops.put("googletalklistcontacts", "AlriNor.GmailContactsConnector");
  }

  public CommandHandler getHandler(String name) throws ServiceException
  {
    Class c = null;
    if (name.toLowerCase().startsWith("gmailado")) {
      c = GmailConnectionProperties.tableClasses.get("RSSBUS.GMAILADOOPS." + name.substring(8).toUpperCase());
    }
    String className = (String)ops.get(name.toLowerCase());
    if (c == null && className != null) {
      try {
        c = Class.forName(className);
      }
      catch (ClassNotFoundException e) {
      }
    }
    return c == null ? null : ProviderRegistry.createHandler(c);
  }
}
