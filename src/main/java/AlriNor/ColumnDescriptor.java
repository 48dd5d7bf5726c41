package AlriNor;

public class ColumnDescriptor extends ColumnMeta {}
