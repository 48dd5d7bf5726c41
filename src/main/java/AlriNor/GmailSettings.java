/*
 * Settings type that adds nothing to BaseSettings and only gives it this name.
 */
package AlriNor;

public class GmailSettings extends BaseSettings {
}
