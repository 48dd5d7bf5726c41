package cdata.jdbc.gmail;

/**
 * The driver's licence installer; LicenseManager finds the driver's jar and licence file through its class.
 */
public class gmail2015LicenseInstaller {
}
