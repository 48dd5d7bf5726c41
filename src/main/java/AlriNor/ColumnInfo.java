/*
 * Carries the metadata of one database column: its type code, name, owning table, schema and
 * catalog, remarks, length, scale and default value. Values are set only by a constructor and read
 * back through getters, and instances can be copied with clone.
 */
package AlriNor;

public class ColumnInfo extends ObjectBase{
  private int type;
  private String name;
  private String table;
  private String schema;
  private String catalog;
  private String remarks;
  private int length;
  private int scale;
  private String defaultValue;
  
  /**
   * Stores every argument exactly as passed, with no checks, so null strings or negative lengths
   * reach the getters unchanged.
   */
  public ColumnInfo(int type, String name, String table, String schema,
                    String catalog, String remarks, int length, int scale, String defaultValue){
    this.type = type;
    this.name = name;
    this.table = table;
    this.schema = schema;
    this.catalog = catalog;
    this.remarks = remarks;
    this.length = length;
    this.scale = scale;
    this.defaultValue = defaultValue;
  }
  
  /**
   * Every String field starts as the empty string and every int as 0, so the getters of a default
   * instance never return null.
   */
  public ColumnInfo(){
    type = 0;
    name = "";
    table = "";
    schema = "";
    catalog = "";
    remarks = "";
    length = 0;
    scale = 0;
    defaultValue = "";
  }
  
  public int getType(){
    return type;
  }
  
  public String getName(){
    return name;
  }
  
  public String getTable(){
    return table;
  }
  
  public String getSchema(){
    return schema;
  }
  
  public String getCatalog(){
    return catalog;
  }
  
  public String getRemarks(){
    return remarks;
  }
  
  public int getLength(){
    return length;
  }
  
  public int getScale(){
    return scale;
  }
  
  public String getDefaultValue(){
    return defaultValue;
  }
  
  /**
   * Delegates the copy to ObjectBase's clone and casts the result back, so the declared
   * CloneNotSupportedException comes from that call.
   */
  public Object clone() throws java.lang.CloneNotSupportedException {
    return (ColumnInfo)super.clone();
  }
}
