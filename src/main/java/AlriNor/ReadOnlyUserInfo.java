package AlriNor;

/**
 * The row of sp_oledb_ro_usrname: whether the database is read-only (N), and the user's name in it.
 */
class ReadOnlyUserInfo {
    static RowData getUserNameRow() {
        return new RowData(new String[] {"", ""}, new Value[] {Value.string((short)1, "N"), Value.string((short)128, "dbo")});
    }
}
