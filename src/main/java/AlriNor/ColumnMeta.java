package AlriNor;

import java.util.Hashtable;

/**
 * The metadata of one result column: a schema row keyed by COLUMN_NAME, TYPE_NAME, COLUMN_SIZE, ISKEY...
 */
public class ColumnMeta extends Hashtable<String, String>
{
}
