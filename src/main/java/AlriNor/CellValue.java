package AlriNor;

/**
 * A cell of a worksheet: row and column (from 1), the value shown, the value put in and its number.
 */
public class CellValue
{
  private int row;
  private int column;
  private String value;
  private String inputValue;
  private String numericValue;

  public CellValue()
  {
    reset();
  }

  public void reset()
  {
    row = 0;
    column = 0;
    value = "";
    inputValue = "";
    numericValue = "";
  }

  public int getRow()
  {
    return row;
  }

  public void setRow(int value)
  {
    row = value;
  }

  public int getColumn()
  {
    return column;
  }

  public void setColumn(int value)
  {
    column = value;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value == null ? "" : value;
  }

  public String getInputValue()
  {
    return inputValue;
  }

  public void setInputValue(String value)
  {
    inputValue = value == null ? "" : value;
  }

  public String getNumericValue()
  {
    return numericValue;
  }

  public void setNumericValue(String value)
  {
    numericValue = value == null ? "" : value;
  }
}
