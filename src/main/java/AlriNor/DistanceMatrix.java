/*
 * Looks up travel distances and durations with the Google Distance Matrix service. execute turns
 * the query inputs into a request URL, fetches the XML reply with HttpDownload, rejects error
 * statuses through checkStatus, and then walks the rows and elements of the reply. For each origin
 * and destination pair it sets four outputs and pushes one item, so a reply with two origins and
 * three destinations yields six items. getDescription returns the markup that lists these inputs
 * and outputs.
 */
package AlriNor;

public class DistanceMatrix extends GoogleService implements CommandHandler {

	static String DISTANCE_KEY = "distance";

	ExecutionContext query = null;

	public DistanceMatrix() {
	}

	public void execute(ExecutionContext query) throws ServiceException {

		if (StringUtil.isTraceEnabled()) {
			StringUtil.traceInputs(query, null);
		}

		// set query
		context = query;

		// initialize HttpDownload to retrieve google data
		HttpDownload download = new HttpDownload(query);

		// declare buffer to read and set URL
		StringBuffer buffer = new StringBuffer();
		// build url
		buffer.append("http://maps.googleapis.com/maps/api/distancematrix/xml?sensor=false");

		// origins and destinations are both required; a missing or empty one throws before any
		// request is made.
		if (StringUtil.isEmpty(query.getInput("origins"))
				|| StringUtil.isEmpty(query.getInput("destinations"))) {
			throw ErrorMessages2.formatWithSource("DistanceException",
					"The origins and the destinations must be specified.",
					new Object[0]);
		} else {
			buffer.append("&origins=");
			buffer.append(StringUtil
					.urlEncode(query.getInput("origins")));
			buffer.append("&destinations=");
			buffer.append(StringUtil
					.urlEncode(query.getInput("destinations")));
		}

		// values = Driving | Walking | bicycling
		if (!StringUtil.isEmpty(query.getInput("mode"))) {
			buffer.append("&mode=");
			// Only mode is lowercased, so Driving becomes driving; avoid, units and language are
			// sent as given. Every value is URL-encoded.
			buffer.append(StringUtil.urlEncode((query.getInput("mode")
					.toLowerCase())));
		}

		// values = tolls | highways
		if (!StringUtil.isEmpty(query.getInput("avoid"))) {
			buffer.append("&avoid=");
			buffer.append(StringUtil.urlEncode((query.getInput("avoid"))));
		}

		// values = metric | imperial
		if (!StringUtil.isEmpty(query.getInput("units"))) {
			buffer.append("&units=");
			buffer.append(StringUtil.urlEncode((query.getInput("units"))));
		}

		if (!StringUtil.isEmpty(query.getInput("language"))) {
			buffer.append("&language=");
			buffer.append(StringUtil.urlEncode((query.getInput("language"))));
		}

		String url = buffer.toString();

		// get response data from Google Distance Matrix Service
		String xml = download.fetch(url);

		ResponseParser2 parser = new ResponseParser2(query, xml);

		String status = parser.getValue("/DistanceMatrixResponse/status", null);

		// checkStatus throws only for five listed error codes, so OK and any other status carry on
		// to parsing.
		checkStatus(status);
		
		int rowCount = parser.count("/DistanceMatrixResponse/row");

		// XPath positions start at 1, so both loops run from 1 up to their counts inclusive.
		for (int i = 1; i <= rowCount; i++) {
			int elementCount = parser
					.count("/DistanceMatrixResponse/row[" + i + "]/element");
			
			for (int j = 1; j <= elementCount; j++) {
				// Row i belongs to origin i and element j to destination j: for i 2 and j 3 the
				// lookups use origin_address[2], destination_address[3] and row[2]/element[3].
				String originAddress = parser.getValue(
						"/DistanceMatrixResponse/origin_address[" + i + "]",
						null);
				String destinationAddress = parser.getValue(
						"/DistanceMatrixResponse/destination_address[" + j + "]",
						null);
				
				// These outputs are set anew for every pair just before that pair's pushItem call.
				query.setOutput("origin_address", originAddress);
				query.setOutput("destination_address", destinationAddress);

				String duration = parser.getValue(
						"/DistanceMatrixResponse/row[" + i + "]/element[" + j
								+ "]/duration/text", null);
				query.setOutput("duration", duration);

				String distance = parser.getValue(
						"/DistanceMatrixResponse/row[" + i + "]/element[" + j
								+ "]/distance/text", null);
				query.setOutput("distance", distance);

				// The item name joins the two addresses directly, with nothing between them.
				query
						.pushItem("Distance of " + originAddress + ""
								+ destinationAddress, null);
			}
		}
	}

	public void checkStatus(String status) throws ServiceException {
		// Each known error status becomes a DistanceException whose message starts with the status
		// code.
		if (status.equals("MAX_ELEMENTS_EXCEEDED")) {
			throw ErrorMessages2
					.formatWithSource(
							"DistanceException",
							"{0}: The directions from the given origins and destinations exceeds the per query limit.",
							new Object[] { status });
		} else if (status.equals("INVALID_REQUEST")) {
			throw ErrorMessages2
					.formatWithSource("DistanceException",
							"{0}: The request is invalid.", new Object[] { status });
		} else if (status.equals("OVER_QUERY_LIMIT")) {
			throw ErrorMessages2
					.formatWithSource(
							"DistanceException",
							"{0}: The service has received too many requests from your application within the allowed time period.",
							new Object[] { status });
		} else if (status.equals("REQUEST_DENIED")) {
			throw ErrorMessages2
					.formatWithSource(
							"DistanceException",
							"{0}: The service denied use of the directions service by your application.",
							new Object[] { status });
		} else if (status.equals("UNKNOWN_ERROR")) {
			throw ErrorMessages2
					.formatWithSource(
							"DistanceException",
							"{0}: A directions request could not be processed due to a server error. The request may succeed if you try again.",
							new Object[] { status });
		}
	}

	public String getDescription() {
		// The markup includes nsDeclaration and firewallInputsXml, which this class does not
		// declare; origins and destinations are marked required, and mode, avoid and units list
		// their allowed values.
		StringBuffer buffer = new StringBuffer();
		buffer.append("<rsb:info desc='Calculates distance between locations.'>");
		buffer.append( nsDeclaration );
		buffer.append( firewallInputsXml );
		buffer.append("<input name=origins                    desc='One or more addresses and/or textual latitude/longitude values, separated with the pipe (|) character, from which to calculate distance and time.' required='true'/>"); 
		buffer.append("<input name=destinations               desc='One or more addresses and/or textual latitude/longitude values, separated with the pipe (|) character, to which to calculate distance and time.' required='true'/>");
		buffer.append("<input name=mode                       desc='Specifies what mode of transport to use when calculating distance.' values='Driving,Walking,Bicycling'/>");
		buffer.append("<input name=avoid                      desc='Indicates that the calculated route(s) should avoid the indicated features: tolls - indicates that the calculated route should avoid toll roads/bridges; highways - indicates that the calculated route should avoid highways.' values='tolls,highways'/>");
		buffer.append("<input name=units                      desc='Specifies what unit system to use when displaying results.' values='metric,imperial'/>");
		buffer.append("<input name=language                   desc='The language in which to return results.'/>");
		buffer.append("<output name=origin_address            desc='The origin address.' />");
		buffer.append("<output name=destination_address       desc='The destination address.' />");
		buffer.append("<output name=duration                  desc='The duration of this route.' />");
		buffer.append("<output name=distance                  desc='The total distance of this route.' />");
		buffer.append("</rsb:info>");
		
		return buffer.toString();
	}
}
