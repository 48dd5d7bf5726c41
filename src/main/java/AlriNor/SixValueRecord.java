package AlriNor;

/**
 * Holds six string values.
 **/
public class SixValueRecord implements Cloneable{
    private String firstValue;
    private String secondValue;
    private String thirdValue;
    private String fourthValue;
    private String fifthValue;
    private String sixthValue;

    /**
     * Creates a record with all values empty.
     **/
    public SixValueRecord(){
        reset();
    }


    /**
     * Sets all values to the empty string.
     **/
    public void reset(){
        // After a reset every value is "", not null.
        firstValue = "";
        thirdValue = "";
        secondValue = "";
        fourthValue = "";
        fifthValue = "";
        sixthValue = "";
    }

    /**
     * Sets the first value.
     *
     * @param val  value
     */
    public void setFirstValue(String val){
        firstValue = val;
    }


    /**
     * Sets the second value.
     *
     * @param val  value
     */
    public void setSecondValue(String val){
        secondValue = val;
    }

    /**
     * Sets the third value.
     *
     * @param val  value
     */
    public void setThirdValue(String val){
        thirdValue = val;
    }

    /**
     * Sets the fourth value.
     *
     * @param val  value
     */
    public void setFourthValue(String val){
        fourthValue = val;
    }

    /**
     * Sets the fifth value.
     *
     * @param val  value
     */
    public void setFifthValue(String val){
        fifthValue = val;
    }

    /**
     * Sets the sixth value.
     *
     * @param val  value
     */
    public void setSixthValue(String val){
        sixthValue = val;
    }

    /**
     * Returns the first value.
     *
     * @return value
     */
    public String getFirstValue(){
        return firstValue;
    }


    /**
     * Returns the second value.
     *
     * @return value
     */
    public String getSecondValue(){
        return secondValue;
    }

    /**
     * Returns the third value.
     *
     * @return value
     */
    public String getThirdValue(){
        return thirdValue;
    }

    /**
     * Returns the fourth value.
     *
     * @return value
     */
    public String getFourthValue(){
        return fourthValue;
    }

    /**
     * Returns the fifth value.
     *
     * @return value
     */
    public String getFifthValue(){
        return fifthValue;
    }

    /**
     * Returns the sixth value.
     *
     * @return value
     */
    public String getSixthValue(){
        return sixthValue;
    }

    /**
     * Shallow copy: the clone shares the same String objects as this record.
     */
    @Override
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }

    /**
     * copy the content of a SixValueRecord
     *
     * @param data SixValueRecord, may NULL
     * @return a new SixValueRecord, empty if data is of another type
     */
    public static SixValueRecord copy(Object data){
        // A null argument yields null rather than an empty record.
        if (data == null){
            return null;
        }
        SixValueRecord other = new SixValueRecord();
        if (data instanceof SixValueRecord){
            SixValueRecord p = (SixValueRecord)data;
            other.firstValue = p.firstValue;
            other.secondValue = p.secondValue;
            other.thirdValue = p.thirdValue;
            other.fourthValue = p.fourthValue;
            other.fifthValue = p.fifthValue;
            other.sixthValue = p.sixthValue;
        }
        return other;
    }

    /**
     * is the content of the two SixValueRecords the same
     *
     * @param data1 SixValueRecord, may NULL
     * @param data2 SixValueRecord, may NULL
     * @return boolean
     */
    public static boolean equalValues(Object data1, Object data2){
        // A null argument counts as an all-empty record, so equalValues(null, new
        // SixValueRecord()) is true. A non-null argument of another type throws
        // ClassCastException.
        SixValueRecord d1 = (data1 == null)? new SixValueRecord() : (SixValueRecord)data1;
        SixValueRecord d2 = (data2 == null)? new SixValueRecord() : (SixValueRecord)data2;
        // All six values must match exactly, compared with String.equals, so case matters.
        return d1.firstValue.equals(d2.firstValue) &&
            d1.secondValue.equals(d2.secondValue) &&
            d1.thirdValue.equals(d2.thirdValue) &&
            d1.fourthValue.equals(d2.fourthValue) &&
            d1.fifthValue.equals(d2.fifthValue) &&
            d1.sixthValue.equals(d2.sixthValue);
    }
}
