package AlriNor;

class ServerInfo {
  static final String productName = ProductInfo.NAME;
}
