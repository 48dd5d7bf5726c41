/*
 * SQL scalar function that returns the largest number among the JSON values a path selects,
 * formatted as a string, or null when no non-empty value is found. getInfo describes the
 * signature, and evaluate does the work.
 */
package AlriNor;

import java.util.Vector;

public class JsonMaxFunction extends ScalarFunction implements Evaluable {

	public String getInfo() {
		StringBuilder info = new StringBuilder();
		info.append("<rsb:info title='JSON_MAX(json, jsonpath)' desc='Gets the maximum value in a JSON array within a JSON object. The path to the array is specified in the jsonpath argument. Return value is numeric or null.'>");
		info.append("<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />");
		info.append("<input name='json' desc='The JSON document to compute.' required='true'/>");
		info.append("<input name='jsonpath' desc='The JSONPath used to select the nodes. [x], [2..], [..8] or [1..12] are accepted. [x] selects all nodes.'/>");
		info.append("<output desc='Gets the maximum value in a JSON array within a JSON object. The path to the array is specified in the jsonpath argument. Return value is numeric or null.' xsi:type='string'/>");
		info.append("</rsb:info>");
		return info.toString();
	}

	@Override
	public String evaluate(String[] params) throws FeedException2 {
		// At least one argument is required, while a null JSON document yields null rather than an
		// error.
		if(params.length < 1) {
			throw SqlErrors.create("JSON_MAX", "You must set at least one parameter.", new Object[]{});
		}

		if(params[0] == null) {
			return null;
		}

		// Values come back as strings, and empty ones are skipped. The found flag, not the
		// starting value, decides the first maximum, so the first value is always taken. Example:
		// "3", "" and "7.5" give 7.5.
		Vector vals = JsonUtils.selectValues(params);
		double max = -Double.MAX_VALUE;
		boolean found = false;

		for (Object item : vals) {
			String text = (String)item;
			if (!GdataUtils.isNullOrEmpty(text)) {
				try {
					double dtemp = GdataUtils.toDouble(text, 0.0);
					if (!found || dtemp > max) {
						max = dtemp;
						found = true;
					}
				}
				catch (Exception e) {
					// A value whose parsing throws ends the whole call with an error naming that
					// value, instead of being skipped.
					throw new CommandException("The value " + item + " is not a numeric.");
				}
			}
		}

		if (!found) {
			return null;
		}
		return GdataUtils.formatNumber(max);
	}
}
