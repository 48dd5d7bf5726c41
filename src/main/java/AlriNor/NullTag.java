/*
 * Builds an rsb:null condition from its XmlElement's attributes. attr and item are stored as
 * Expressions, action is kept as raw text, and the operator is fixed to "null".
 */
package AlriNor;

import java.util.Enumeration;

/*
    example:
    <rsb:null 
        attr="input attribute that must be NULL"
        item="variable to be SET if attr is NULL"
        action="action to be performed on <item>"
    >
*/

class NullTag extends IfElement {
    public NullTag(XmlElement element) throws RenderException {
        
        this.element = element;
        // No else branch is attached to this element.
        elseBranch = null;
        
        Enumeration en = this.element.attributes.elements();
        
        // collect attributes
        int attr_cnt = 0;
        while (en.hasMoreElements()) {
            
            Attribute attribute = (Attribute)en.nextElement();
            String name = attribute.getName();
            String value = attribute.getValue();
            
            // Names match case-insensitively, a repeated attribute overwrites the earlier value,
            // and any other name aborts construction with rsb:notexist.
            if (name.equalsIgnoreCase("attr")) {
                attrExpression = new Expression(value , this.element);
            }
            else if (name.equalsIgnoreCase("action")) {
                action = value ;
            }
            else if (name.equalsIgnoreCase("item")) {
                itemExpression = new Expression(value , this.element);
            }
            else {
                throw new RenderException("rsb:notexist",
                "Unknown attribute " + name + ".", this.element);
            }

            attr_cnt++;
            
        }
    
        operator = "null";
        
        // check which attributes are required
        if (attrExpression == null && itemExpression == null) {
            // Thrown only when both attr and item are missing, so item alone passes this check.
            throw new RenderException("rsb:null",
                "Attribute 'attr' must be specified for rsb:null.", this.element);
        }
        
    } // NullTag
}
