package AlriNor;

/** The events of FtpClient: those of MailTransferListener. */
public interface FtpListener extends MailTransferListener {}
