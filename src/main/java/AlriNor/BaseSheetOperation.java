/*
 * Concrete SheetOperation that adds nothing beyond an empty public constructor.
 */
package AlriNor;

public class BaseSheetOperation extends SheetOperation {
  
  
  
  public BaseSheetOperation() {
  } // BaseSheetOperation          
  
} // BaseSheetOperation
