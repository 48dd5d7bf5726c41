package AlriNor;

/** The base of the firewall settings. */
public abstract class ProxySettingsBase extends ObjectBase
{
}
