package AlriNor;

/**
 * The base of the Google Spreadsheets ops.
 */
public abstract class SheetOperation extends SpreadsheetService
{
}
