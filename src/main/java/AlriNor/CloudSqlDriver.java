/*
 * Supplies a JDBC dialect whose driver class is the fixed DRIVER_NAME, and creates new instances
 * of its own type.
 */
package AlriNor;

class CloudSqlDriver extends JdbcDialect {
  public static final String DRIVER_NAME = "com.google.cloud.sql.Driver";
  
  @Override
  public String getDriverClass() {
    return DRIVER_NAME;
  }
  
  @Override
  protected JdbcDialect createInstance() {
    return new CloudSqlDriver();
  }
}
