/*
 * Serves a fixed set of read-only facts under the "_about" namespace: license node id, serial
 * number, app paths, a constant environment name and cloud instance ids. getColumns lists the
 * field names, getValue resolves each one from Licensing, the session state or CloudEnvironment,
 * and setProperty ignores writes.
 */
package AlriNor;

import java.util.Vector;

class AboutNode extends SettingsNamespaceBase {
    private ContextSession context = null;
    public static final String ABOUT = "_about";
    public String nodeName = "*";
    Vector fieldNames = new Vector<>();

    public AboutNode(ContextSession context) {
        this.namespaceName = "_about";
        this.context = context;
        this.fieldNames.add("nodeid");
        this.fieldNames.add("ec2nodeid");
        this.fieldNames.add("ec2instanceid");
        this.fieldNames.add("sno");
        this.fieldNames.add("approot");
        this.fieldNames.add("appbin");
        this.fieldNames.add("env");
    }

    @Override
    public FeedBuilder createChild(String name, boolean update) {
        // The update flag is ignored; the child shares this session and differs only in nodeName.
        AboutNode child = new AboutNode(this.context);
        child.nodeName = name;
        return child;
    }

    @Override
    public String getValue(String name, boolean update) {
        // Names match case-insensitively; the first five return "" in place of null, and an
        // unknown name returns null.
        if(name.equalsIgnoreCase("nodeid")) {
            return Licensing.LIC_GETNODEID() == null?"":Licensing.LIC_GETNODEID();
        } else if(name.equalsIgnoreCase("sno")) {
            return this.context.state.serialNumber == null?"":this.context.state.serialNumber;
        } else if(name.equalsIgnoreCase("approot")) {
            return this.context.state.appRoot == null?"":this.context.state.appRoot;
        } else if(name.equalsIgnoreCase("appbin")) {
            return this.context.state.appBin == null?"":this.context.state.appBin;
        } else if(name.equalsIgnoreCase("env")) {
            return "jdbc" == null?"":"jdbc";
        } else if(name.equalsIgnoreCase("ec2nodeid")) {
            String instanceId = CloudEnvironment.getInstanceId();
            // An empty instance id yields ""; otherwise the node id is derived from that instance
            // id.
            return Utilities.isEmpty(instanceId)?"":Licensing.LIC_GETNODEID(instanceId);
        } else {
            return name.equalsIgnoreCase("ec2instanceid")?CloudEnvironment.getInstanceId():null;
        }
    }

    @Override
    public Vector getColumns(String child, boolean update) {
        if(child == null) {
            String defaultChild = "*";
        }

        // The same Vector is returned for every child, so changes a caller makes to it persist.
        return this.fieldNames;
    }

    @Override
    public void setProperty(String name, String value) {
    }
}
