package AlriNor;

/**
 * The OAuth procedures: runs the OAuth op that the script's Operation input names.
 */
public class OAuthTable extends StoredProceduresTable {
}
