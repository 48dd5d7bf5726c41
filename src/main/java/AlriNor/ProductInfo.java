package AlriNor;

class ProductInfo {
	public static final String NAME = "Vendor JDBC Driver for Gmail 2015";
}
