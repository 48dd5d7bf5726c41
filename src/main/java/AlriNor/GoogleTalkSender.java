/*
 * Sends one instant message over Google Talk through a TalkClient, with this object registered as
 * the client's listener. sendMessage stores the context in the inherited field and reads the
 * account, password, recipient and message inputs. It passes the context and client to configure,
 * then connects, sends, records outputs and disconnects. getInfo returns the descriptor of these
 * inputs and outputs.
 */
package AlriNor;

public class GoogleTalkSender extends NetCommand implements CommandHandler, TalkListener {
    
	public void sendMessage(ExecutionContext context) throws ServiceException {
		 // The check runs before any input is read, so on that platform nothing is sent and no
		 // output is set.
		 if (StringUtil.isAppEngine())
		      throw new ConnectorRuntimeException("Oops! This operation doesn't work in GAE platform.");
		 
        this.context = context;
        String recipient = context.getInput("buddyid");
        String user = context.getInput("email");
        // A bare account name such as "myaccount" gets the default domain appended. Any value that
        // already contains '@' is kept unchanged.
        if (user.indexOf("@") == -1) {
        	// If no domain is specified, assume "gmail.com".
        	user = user + "@gmail.com";
        }
        
        // Passing this registers the callbacks below as the client's event handlers.
        TalkClient mail = new TalkClient(this);
       
		// Runs on the client before the message is built and before connect, so its settings are
		// in place for the connection.
		configure(context, mail);
        
        // set up the message
        mail.setMessageType(1);
        // ParseHTML is turned on because the text below is wrapped in html and body elements; the
        // message input is inserted as is, without escaping.
        mail.config("ParseHTML=true");
        mail.setMessageText("<html><body>" + context.getInput("message") + "</body></html>");

        // Sender and recipient are set before connecting, so they are already in the outputs if
        // connect or sending throws; they are set again after sending.
        context.setOutput("sender", user);
        context.setOutput("recipient", recipient);

        // The domain is only passed on when the input is non-empty; otherwise setDomain is not
        // called.
        if (!StringUtil.isNullOrEmpty(context.getInput("domain"))) {
        	mail.setDomain(context.getInput("domain"));
        }
        
        mail.connect(user, context.getInput("password"));
        mail.sendMessage(recipient);
        context.setOutput("recipient", recipient);
        context.setOutput("sender", user);
        // This line is reached only when connect and sendMessage return without throwing, so
        // success is never set to anything but true here.
        context.setOutput("success", "true");
        logMessage("Google Talk message sent to " + recipient, null);
        // Disconnect is reached only on success; an exception from connect or sending skips this
        // call.
        mail.disconnect();
    }

    /**
     * Builds the descriptor by appending fixed fragments around baseInfo, which is inserted right
     * after the opening info element.
     */
    public String getInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("<rsb:info desc='Send an instant message using Google Talk.'>");
        sb.append(baseInfo);
        sb.append("<input name=email       source=google_email desc='Your Google Talk email address (i.e. myaccount@gmail.com).'  required=true />");
        sb.append("<input name=password    source=google_password desc='Your account password.'  required=true />");
        sb.append("<input name=domain      desc='The domain under which the user will be authenticated. When using a Google Apps account specify the account&apos;s domain.' />");
        sb.append("<input name=buddyid     desc='Username of your buddy to send to, including the domain (ie, buddy@mail.example).' required=true />");
        sb.append("<input name=message     desc='The message to send.' required=true />");
        sb.append("<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />");
        sb.append("<input name='firewall_server'   desc='IP Address or host name of the firewall.' source='firewall_host' /><input name='firewall_port'     desc='Port number of the firewall.' source='firewall_port' /><input name='firewall_user'     desc='User ID used to authenticate with the firewall.' source='firewall_user' /><input name='firewall_password' desc='Password used to authenticate with the firewall.' source='firewall_password' /><input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>");
        sb.append("<input name=showsslstatus       desc='Whether to return the list of SSL status messages.' values='FALSE,TRUE' default='FALSE'/>");
        sb.append("<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>");
        sb.append("<output name=recipient  desc='The recipient of the instant message.' />");
        sb.append("<output name=sender     desc='The sender of the instant message.' />");
        sb.append("<output name=success    desc='A boolean value indicating if the message was sent successfully.' />");
        sb.append("<output name=error#              desc='List of any non-fatal errors encountered during the operation.'/>");
        sb.append("<output name=ssl:issuer          desc='The issuer of the SSL certificate.' /><output name=ssl:subject         desc='The subject of the SSL certificate.' /><output name=ssl:effectivedate    desc='A date before which the certificate is not valid.'/><output name=ssl:expirationdate   desc='A date after which the certificate is not valid.'/><output name=ssl:issuer           desc='The issuer of the SSL certificate.' /><output name=ssl:publickey        desc='The public key of the certificate.'/><output name=ssl:serialnum        desc='The serial number of the certificate encoded as a String.'/><output name=ssl:status#          desc='Shows the progress of the secure connection. Only returned if &apos;showsslstatus&apos; is TRUE.'/><output name=ssl:subject          desc='The subject of the SSL certificate.' />");
        sb.append("</rsb:info>");
        return sb.toString();

    }

    /**
     * All listener callbacks from here on are empty, so state changes, errors and data from the
     * client are ignored and certificate prompts get no answer from this class.
     */
    public void onState(int state) {
    }

    public void onError(int code, String description) {
    }

    public void onWarning(int code, String description) {
    }

    public void onSslStatus(int code, String message, String detail, boolean done) {
    }

    public void onCertificate(String encoded, String subject, String issuer, String status, boolean[] accept) {
    }

    public void onConnect(String host, String port, String user, String resource, int code, String jid, String domain, String server, String charset, String description) {
    }

    public void onAuth(String user, String mechanism, String realm, int code, String description) {
    }

    public void onClose() {
    }

    public void onRecord(int type, String action, String recordType, String name, String value, String[] values, String text, long size, boolean[] cancel) {
    }

    public void onHeader(String name, String value, boolean[] cancel) {
    }

    public void onFlush() {
    }    

    public void onData(int itype, String sval, String stype, long lval, int ival, byte abyte0[], boolean aflag[]) {
    } 
}
