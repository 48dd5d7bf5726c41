package cdata.jdbc.gmail;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import AlriNor.ConnectionStringParser;
import AlriNor.DatabaseMetaDataImpl;
import AlriNor.GmailTypeFactory;
import AlriNor.LicenseManager;
import AlriNor.Table;

/**
 * The JDBC driver for Gmail: takes jdbc:gmail: URLs, whose connection string (Key=Value;...) and the given
 * properties become the connection's properties.
 */
public class GmailDriver implements Driver
{
    public static final String URL_PREFIX = "jdbc:gmail:";

    static {
        try {
            DriverManager.registerDriver(new GmailDriver());
        } catch (SQLException ex) {
            throw new RuntimeException(ex.getMessage());
        }
    }

    public boolean acceptsURL(String url) throws SQLException {
        return url != null && url.regionMatches(true, 0, URL_PREFIX, 0, URL_PREFIX.length());
    }

    /**
     * The connection's properties: those of the URL's connection string, then those of info; spaces are dropped
     * from the names.
     */
    private static Table readProperties(String url, Properties info) {
        Table props = new Table();
        setProperties(props, ConnectionStringParser.parse(url.substring(URL_PREFIX.length())));
        if (info != null) {
            setProperties(props, info);
        }
        return props;
    }

    private static void setProperties(Table props, Hashtable properties) {
        Enumeration names = properties.keys();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            props.setProperty(name.replace(" ", ""), (String) properties.get(name));
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Table props = readProperties(url, info);
        props.initialize();

        // the licence check: a runtime key (RTK), else the licence installed on this machine; refuses without one
        try {
            LicenseManager.checkRuntimeKey(0, GmailDriver.class, props.getProperty("RTK"), new int[1]);
        } catch (RuntimeException ex) {
            throw new SQLException(ex.getMessage());
        }

        return GmailTypeFactory.createConnection(props);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        Table props = readProperties(url, info);
        List names = props.listPropertyNames();
        DriverPropertyInfo[] result = new DriverPropertyInfo[names.size()];
        for (int i = 0; i < result.length; i++) {
            String name = (String) names.get(i);
            result[i] = new DriverPropertyInfo(name, props.getProperty(name));
        }
        return result;
    }

    public int getMajorVersion() {
        return DatabaseMetaDataImpl.MAJOR_VERSION;
    }

    public int getMinorVersion() {
        return DatabaseMetaDataImpl.MINOR_VERSION;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("This operation is not supported.");
    }
}
