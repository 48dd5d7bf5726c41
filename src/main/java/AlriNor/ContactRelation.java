package AlriNor;

/**
 * A person a contact relates to (gContact:relation).
 */
class ContactRelation {

    private String name;
    private RelationType type;

    public ContactRelation(String name, RelationType type) {
        this.name = name;
        this.type = type;
    }

    public RelationType getType() {
        return type;
    }

    public String toXml() {
        if (StringUtil.isNullOrEmpty(name)) return "";
        return "<gContact:relation " + type.toXml() + ">" + StringUtil.escapeXml(name) + "</gContact:relation>";
    }

    public void writeTo(ExecutionContext context) throws ServiceException {
        if (type.isCustom()) {
            context.put("relation_customtype#", type.getLabel());
            context.put("relation_custom#", name);
        }
        else {
            context.put("relation_" + type.getLabel() + "#", name);
        }
    }
}
