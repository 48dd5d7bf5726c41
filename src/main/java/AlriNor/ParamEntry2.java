/*
 * Mutable holder for one parameter, defaulting to an empty name and value, no type and not
 * required.
 */
package AlriNor;

class ParamEntry2{
  String name;
  String value;
  ParamType typeInfo;
  boolean required;
  
  ParamEntry2(){
    this.name = "";
    this.value = "";
    this.typeInfo = null;
    this.required = false;
  }
}
