/*
 * Fetches the roster of a Google Talk account and writes one output record per contact. execute
 * stores the context and builds a TalkClient with this object as its listener. It then completes
 * the email address, applies the shared client settings, connects and requests the roster. Next it
 * reads each contact by index and finally disconnects. The listener callbacks all have empty
 * bodies, so events raised during the session change nothing; results come only from the client's
 * indexed getters. getDescription returns the markup that lists the inputs and outputs used by
 * execute and the shared settings.
 */
package AlriNor;

public class GmailContactsConnector extends NetworkCommand implements CommandHandler, TalkEventListener
{
    /**
     * Empty, like every listener callback below: the class registers as a TalkEventListener but
     * reacts to no event, and roster data is read afterwards through the client's getters.
     */
    public void onDetail(final String id, final String name, final String group, final String nickname, final int subscription, final String status, final String show, final String resource, final String priority, final String message) {
    }
    
    public void onFlags(final String id, final String name, final boolean[] flags) {
    }
    
    public void onStatus(final int status) {
    }
    
    public void onError(final int code, final String description) {
    }
    
    public void onWarning(final int code, final String description) {
    }
    
    public void onItem(final int index, final String id, final String name, final boolean flag) {
    }
    
    public void onGroup(final int index, final String id, final String name, final String group, final String nickname, final String[] members, final String status, final long timestamp, final boolean[] flags) {
    }
    
    public void onRecord(final String id, final String name, final String group, final String nickname, final boolean[] flags) {
    }
    
    public void onData(final int index, final String id, final String name, final long offset, final int length, final byte[] data, final boolean[] flags) {
    }
    
    public void onStart() {
    }
    
    public void onEnd() {
    }
    
    public void onNotification(final String from, final String to, final String type, final int code, final String text) {
    }
    
    /**
     * The calls must run in this order: connect, then requestRoster, then the per-index reads,
     * because the contact count is taken from the client after the roster request. Any exception
     * from the client propagates, and in that case disconnect is not reached.
     */
    public void execute(final ExecutionContext executionContext) throws ServiceException {
        // Refuses to run on Google App Engine, throwing before any input is read or any connection
        // is made.
        if (StringUtil.isAppEngine()) {
            throw new ConnectorRuntimeException("Oops! This operation doesn't work in GAE platform.");
        }
        // Stored in the inherited field so that flushRecord can emit the outputs set on this
        // context.
        this.context = executionContext;
        final TalkClient client = new TalkClient(this);
        String s = executionContext.getInput("email");
        if (s.indexOf(64) == -1) {
            s += "@gmail.com";
        }
        // Applies the settings from the context to the client before connect, so they are in
        // effect for the connection.
        this.configureClient(executionContext, client);
        client.connect(s, executionContext.getInput("password"));
        client.requestRoster();
        // getContactCount is evaluated on every pass. Each iteration overwrites the same five
        // output names, and flushRecord then emits them as one record, so an empty roster yields
        // no records.
        for (int i = 0; i < client.getContactCount(); ++i) {
            executionContext.setOutput("group", client.getGroup(i));
            executionContext.setOutput("id", client.getId(i));
            executionContext.setOutput("name", client.getName(i));
            executionContext.setOutput("nickname", client.getNickname(i));
            // Concatenating with an empty string turns the int into its decimal text; for example,
            // 3 becomes "3".
            executionContext.setOutput("subscription", "" + client.getSubscription(i));
            this.flushRecord();
        }
        client.disconnect();
    }
    
    /**
     * Builds the descriptor markup. commonInputs comes from the superclass chain and is placed
     * ahead of this connector's own inputs.
     */
    public String getDescription() {
        final StringBuffer sb = new StringBuffer();
        sb.append("<rsb:info desc='Get a list of Google Talk contacts.'>");
        sb.append(commonInputs);
        sb.append("<input name=email           source=google_email desc='Your Google Talk email address (ie, myaccount@gmail.com).'  required=true />");
        sb.append("<input name=password        source=google_password desc='Your account password.'  required=true />");
        sb.append("<input name=domain          desc='The domain under which the user will be authenticated. When using a Google Apps account specify the account&apos;s domain.' />");
        sb.append("<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />");
        sb.append("<input name='firewall_server'   desc='IP Address or host name of the firewall.' source='firewall_host' /><input name='firewall_port'     desc='Port number of the firewall.' source='firewall_port' /><input name='firewall_user'     desc='User ID used to authenticate with the firewall.' source='firewall_user' /><input name='firewall_password' desc='Password used to authenticate with the firewall.' source='firewall_password' /><input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>");
        sb.append("<input name=showsslstatus       desc='Whether to return the list of SSL status messages.' values='FALSE,TRUE' default='FALSE'/>");
        sb.append("<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>");
        sb.append("<output name=group          desc='The group your contact belongs to.' />");
        sb.append("<output name=id             desc='Username of your contact.' />");
        sb.append("<output name=name           desc='The real name of the buddy.' />");
        sb.append("<output name=nickname       desc='The nickname of the buddy, if one exists.' />");
        sb.append("<output name=subscription   desc='The subscription status of your contact (0=none, 1=to, 2=from, 3=both, 4=remove).' />");
        sb.append("<output name=error#              desc='List of any non-fatal errors encountered during the operation.'/>");
        sb.append("<output name=ssl:issuer          desc='The issuer of the SSL certificate.' /><output name=ssl:subject         desc='The subject of the SSL certificate.' /><output name=ssl:effectivedate    desc='A date before which the certificate is not valid.'/><output name=ssl:expirationdate   desc='A date after which the certificate is not valid.'/><output name=ssl:issuer           desc='The issuer of the SSL certificate.' /><output name=ssl:publickey        desc='The public key of the certificate.'/><output name=ssl:serialnum        desc='The serial number of the certificate encoded as a String.'/><output name=ssl:status#          desc='Shows the progress of the secure connection. Only returned if &apos;showsslstatus&apos; is TRUE.'/><output name=ssl:subject          desc='The subject of the SSL certificate.' />");
        sb.append("</rsb:info>");
        return sb.toString();
    }
}
