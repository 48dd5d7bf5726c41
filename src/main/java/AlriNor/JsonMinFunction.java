package AlriNor;

import java.util.Vector;

/**
 * <rsb:info title='JSON_MIN(json, jsonpath)' desc='Gets the minimum value in a JSON array within a JSON object. The path to the array is specified in the jsonpath argument. Return value is numeric or null.'>
 *   	<ns prefix=SqlString />
 *      <input name='json'     desc='The JSON document to compute.' required='true'/>
 *      <input name='jsonpath' desc='The JSONPath used to select the nodes. [x], [2..], [..8] or [1..12] are accepted. [x] selects all nodes.' />
 *      <output desc='Gets the minimum value in a JSON array within a JSON object. The path to the array is specified in the jsonpath argument. Return value is numeric or null.' xsi:type='string'/>
 * </rsb:info>
 */

public class JsonMinFunction extends AggregateFunctionBase implements Formatter {

    public String getInfo() {
        return "<rsb:info title='JSON_MIN(json, jsonpath)' desc='Gets the minimum value in a JSON array within a JSON object. The path to the array is specified in the jsonpath argument. Return value is numeric or null.'>"
            + "<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />"
            + "<input name='json' desc='The JSON document to compute.' required='true'/>"
            + "<input name='jsonpath' desc='The JSONPath used to select the nodes. [x], [2..], [..8] or [1..12] are accepted. [x] selects all nodes.'/>"
            + "<output desc='Gets the minimum value in a JSON array within a JSON object. The path to the array is specified in the jsonpath argument. Return value is numeric or null.' xsi:type='string'/>"
            + "</rsb:info>";
    }

    /**
     * Returns null when args[0] is null or when no non-empty value is selected. Throws when a
     * selected value is not numeric.
     */
    @Override
    public String evaluate(String[] args) throws ServiceException {
        String val = "";
        // Any real value is at most the largest double, so the first value always replaces this
        // start. The found flag, not min, tells whether a value was seen.
        double min = Double.MAX_VALUE;
        boolean found = false;

        if(args.length < 1) {
            throw Messages.createException("JSON_MIN", "You must set at least one parameter.", new Object[0]);
        }

        if(args[0] == null)
            return null;

        Vector myArray = JsonPathHelper.selectValues(args);

        for(Object o: myArray) {
            String value = (String)o;

            // make sure we're not in null/empty;
            if(StringUtil.isNullOrEmpty(value)) {
                continue;
            }

            try {
                double dv = StringUtil.toDouble(value, 0.0);
                found = true;
                if(dv < min) {
                    min = dv;
                }
            }
            catch(Exception e) {
                // Any failure in the conversion is reported as a non-numeric value and aborts the
                // whole call.
                throw new ConnectorRuntimeException("The value " + o + " is not a numeric.");
            }
        }

        if(!found)
            return null;

        // Example: the values "3", "" and "-1.5" give -1.5, and the empty entry is skipped.
        val = StringUtil.formatDouble(min);

        return val;
    }
}
