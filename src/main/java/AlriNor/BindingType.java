package AlriNor;

/**
 * What a binder binds a table to.
 */
public enum BindingType {
    LIST
}
