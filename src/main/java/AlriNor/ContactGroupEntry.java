package AlriNor;

/**
 * A new contact group (the name ContactGroupCreateOperation uses for GroupEntry).
 */
class ContactGroupEntry extends GroupEntry {
}
