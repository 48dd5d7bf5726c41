package AlriNor;

/**
 * The primary or foreign key a column belongs to.
 */
class ColumnKey
{
}
