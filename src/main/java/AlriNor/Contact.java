package AlriNor;

/**
 * A Google Contacts entry that carries extended properties: a contact or a contact group.
 */
interface Contact {

    public void addExtendedProperty(String key, String value, PropertyScope scope);
}
