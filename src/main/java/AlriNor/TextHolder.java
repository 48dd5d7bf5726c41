/*
 * Holds four text values, each kept in its own TextBuffer and reached through a matching getter
 * and setter. clone replaces each of the four buffers with the result of its copy(), so the clone
 * does not share the buffer references that Object.clone's shallow copy would leave in place.
 */
package AlriNor;

public class TextHolder implements java.lang.Cloneable{
    /**
     * Every buffer is created with the holder, so the getters always have an object to read from.
     */
    private TextBuffer alpha = new TextBuffer();
    private TextBuffer beta = new TextBuffer();
    private TextBuffer gamma = new TextBuffer();
    private TextBuffer delta = new TextBuffer();
    
    public TextHolder(){
    }
    
    public String getBeta(){
        return beta.getText();
    }
    
    public String getAlpha(){
        return alpha.getText();
    }
    
    public String getGamma(){
        return gamma.getText();
    }
    
    public String getDelta(){
        return delta.getText();
    }
    
    public void setBeta(String text){
        beta.setText(text);
    }
    
    public void setAlpha(String text){
        alpha.setText(text);
    }
    
    public void setGamma(String text){
        gamma.setText(text);
    }
    
    public void setDelta(String text){
        delta.setText(text);
    }
    
    public Object clone() throws java.lang.CloneNotSupportedException{
        // Object.clone copies the fields shallowly first; the four lines that follow then replace
        // every buffer reference with its copy.
        TextHolder copy = (TextHolder)super.clone();
        copy.alpha = alpha.copy();
        copy.beta = beta.copy();
        copy.gamma = gamma.copy();
        copy.delta = delta.copy();
        return copy;
    }
}
