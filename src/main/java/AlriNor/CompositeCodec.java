/*
 * Encodes and decodes a constructed SEQUENCE made of two required child elements followed by one
 * optional element. writeTo writes the children in order into a scratch DerOutput and then wraps
 * that content with the tag. decodeContent runs the same stages in the same order and stops early
 * whenever a stage is not yet fully decoded, returning the offset reached so far. Whether the
 * optional element exists is learned once, by peeking at the byte after the second element, and is
 * remembered in initialized and optionalStage.
 */
package AlriNor;

class CompositeCodec extends BerDecoder{
  
  IntegerFieldWriter firstStage = new IntegerFieldWriter();

  PkcsContentParser secondStage = new PkcsContentParser();
  OptionalSequence optionalStage = new OptionalSequence();
  /**
   * Becomes true once the presence of the optional element has been probed, so later calls to
   * decodeContent skip the probe.
   */
  private boolean initialized = false;
  
  public CompositeCodec(){
    super();
    // constructed SEQUENCE tag
    tag = 48;
  }
  
  public void writeTo(AsnWriter output)
                throws CryptoException2{
    DerOutput contentCodec = new DerOutput();
    firstStage.writeTo(contentCodec);
    secondStage.writeTo(contentCodec);
    
    // The optional element is written only when it was marked present, either by decoding or by a
    // caller.
    if(optionalStage.isPresent()){
      optionalStage.writeTo(contentCodec);
    }
    
    // Wrapping happens only after all children are written, so the wrapped content holds every
    // child.
    contentCodec.wrap(tag);
    output.write(contentCodec.toByteArray());
  }
  
  protected int decodeContent(byte[] input, int offset){
    offset = firstStage.decode(input, offset);
    
    // Each stage check returns the offset reached so far when the stage's decoded flag is still
    // false, leaving the later stages untouched.
    if(!firstStage.decoded)
      return offset;
      
    offset = secondStage.decode(input, offset); 
    
    if(!secondStage.decoded)
      return offset;
      
    if(!initialized){
      // With no byte left after the second element, the probe is put off and initialized stays
      // false, so a later call can still look at the next tag.
      if(offset>=input.length)
        return offset;
      detectFormat(input, offset);
    }
    
    if(optionalStage.isPresent()){
      offset = optionalStage.decode(input, offset);      
      if(!optionalStage.decoded)
        return offset;
    }
      
    // Finishes by passing any end-of-contents bytes that follow the last element.
    return skipEndOfContents(input, offset);
  }
  
  // the optional element is present when the next tag is a constructed SEQUENCE
  private void detectFormat(byte[] input, int offset){
    int nextTag = unsignedByte(input, offset);
    if(nextTag == 48){
      optionalStage.setPresent(true);
    }
    // Set even when the tag is not 48, so a first byte of any other value fixes the optional
    // element as absent for the rest of this decoder's use.
    initialized = true;
  }
}
