/*
 * Builds a directions request URL from the context's parameters, fetches the XML response over
 * HTTP, checks its status and emits one output row per route step. The required origin and
 * destination are validated before any request is made. Optional parameters are appended only when
 * non-blank, lowercased and URL-encoded. Rows follow the response as route, then leg, then step,
 * repeat each leg's summary values on every one of its steps and carry an Id that keeps counting
 * across all routes. getDescription publishes the same input and output names as metadata.
 */
package AlriNor;

public class DirectionsOperation extends InfoHeaders implements InfoProvider {
	static String directionKey = "direction";
	ExecutionContext params = null;

	@Override
	public void execute(ExecutionContext ctx) throws ServiceException {
		// On GAE the context is passed to StringUtil.log before any other work is done.
		if (StringUtil.isGaeEnvironment()) {
			StringUtil.log(ctx, (String[]) null);
		}
		// Stored in the inherited context field before the request is built.
		this.context = ctx;
		StringBuffer url = new StringBuffer();
		url.append("http://maps.googleapis.com/maps/api/directions/xml?sensor=false");
		// Both origin and destination must be non-blank, otherwise the operation throws before any
		// URL is sent.
		if (StringUtil.isBlank(ctx.getParam("origin")) || StringUtil.isBlank(ctx.getParam("destination"))) {
			throw ErrorMessages2.formatWithSource("DirectionsException",
					"The origins and the destinations must be specified.", new Object[0]);
		}
		url.append("&origin=");
		url.append(StringUtil.urlEncode(ctx.getParam("origin")));
		url.append("&destination=");
		url.append(StringUtil.urlEncode(ctx.getParam("destination")));
		// A given mode is sent lowercased. When mode is blank nothing is added to the URL, and the
		// name DRIVING is kept only for the travel_mode output column.
		String mode = ctx.getParam("mode");
		if (!StringUtil.isBlank(mode)) {
			url.append("&mode=");
			url.append(StringUtil.urlEncode(ctx.getParam("mode").toLowerCase()));
		} else {
			mode = "DRIVING";
		}
		if (!StringUtil.isBlank(ctx.getParam("waypoints"))) {
			url.append("&waypoints=");
			// The optimize flag is honoured only for the exact string "true", so "TRUE" adds
			// nothing. The "optimize:true|" prefix is appended unencoded ahead of the encoded,
			// lowercased waypoint list, e.g. waypoints "A|B" become "optimize:true|" followed by
			// the encoded form of "a|b".
			if (!StringUtil.isBlank(ctx.getParam("waypoints_optimize"))
					&& ctx.getParam("waypoints_optimize").equals("true")) {
				url.append("optimize:true|");
			}
			url.append(StringUtil.urlEncode(ctx.getParam("waypoints").toLowerCase()));
		}
		// Each remaining optional parameter follows the same pattern: it is skipped when blank,
		// else appended as &name= plus its lowercased, encoded value.
		if (!StringUtil.isBlank(ctx.getParam("alternatives"))) {
			url.append("&alternatives=");
			url.append(StringUtil.urlEncode(ctx.getParam("alternatives").toLowerCase()));
		}
		if (!StringUtil.isBlank(ctx.getParam("avoid"))) {
			url.append("&avoid=");
			url.append(StringUtil.urlEncode(ctx.getParam("avoid").toLowerCase()));
		}
		if (!StringUtil.isBlank(ctx.getParam("units"))) {
			url.append("&units=");
			url.append(StringUtil.urlEncode(ctx.getParam("units").toLowerCase()));
		}
		if (!StringUtil.isBlank(ctx.getParam("region"))) {
			url.append("&region=");
			url.append(StringUtil.urlEncode(ctx.getParam("region").toLowerCase()));
		}
		if (!StringUtil.isBlank(ctx.getParam("language"))) {
			url.append("&language=");
			url.append(StringUtil.urlEncode(ctx.getParam("language").toLowerCase()));
		}
		// The finally block closes the request whenever isDone() reports false, covering both a
		// normal return and an exception thrown by send.
		HttpRequest req = new HttpRequest(ctx);
		String response;
		try {
			response = req.send(url.toString());
		} finally {
			if (!req.isDone()) {
				req.close();
			}
		}
		// The response text is parsed by FeedReader. checkStatus throws for the error statuses it
		// lists, and any other status, such as OK, lets parsing go on.
		FeedReader reader = new FeedReader(ctx, response);
		String feedStatus = reader.getText("/DirectionsResponse/status", null);
		checkStatus(feedStatus);
		int counter = 0;
		// Element positions in these paths are 1-based, so each loop runs from 1 to its count
		// inclusive. A count of 0 skips that level, and a leg with no steps yields no rows.
		int routeCount = reader.count("/DirectionsResponse/route");
		for (int i = 1; i <= routeCount; i++) {
			int legCount = reader.count("/DirectionsResponse/route[" + i + "]/leg");
			for (int j = 1; j <= legCount; j++) {
				// Leg-level values are read once per leg and reused on each of that leg's step
				// rows.
				String duration = reader.getText("/DirectionsResponse/route[" + i + "]/leg[" + j + "]/duration/text",
						null);
				String distance = reader.getText("/DirectionsResponse/route[" + i + "]/leg[" + j + "]/distance/text",
						null);
				String start_address = reader
						.getText("/DirectionsResponse/route[" + i + "]/leg[" + j + "]/start_address", null);
				String end_address = reader.getText("/DirectionsResponse/route[" + i + "]/leg[" + j + "]/end_address",
						null);
				// Locations are joined as "lat,lng", e.g. lat 51.5 and lng -0.12 give
				// "51.5,-0.12".
				String start_location = reader
						.getText("/DirectionsResponse/route[" + i + "]/leg[" + j + "]/start_location/lat", null) + ","
						+ reader.getText("/DirectionsResponse/route[" + i + "]/leg[" + j + "]/start_location/lng",
								null);
				String end_location = reader
						.getText("/DirectionsResponse/route[" + i + "]/leg[" + j + "]/end_location/lat", null) + ","
						+ reader.getText("/DirectionsResponse/route[" + i + "]/leg[" + j + "]/end_location/lng", null);
				int stepCount = reader.count("/DirectionsResponse/route[" + i + "]/leg[" + j + "]/step");
				// Each step iteration sets a full set of columns: the leg's values plus the step's
				// instructions, distance, duration and start and end locations.
				for (int k = 1; k <= stepCount; k++) {
					ctx.setOutput("duration", duration);
					ctx.setOutput("distance", distance);
					ctx.setOutput("start_address", start_address);
					ctx.setOutput("end_address", end_address);
					ctx.setOutput("start_location", start_location);
					ctx.setOutput("end_location", end_location);
					ctx.setOutput("travel_mode", mode);
					ctx.setOutput("step_html_instructions",
							reader.getText(
									"/DirectionsResponse/route[" + i + "]/leg[" + j + "]/step[" + k
											+ "]/html_instructions",
									null));
					ctx.setOutput("step_distance", reader.getText(
							"/DirectionsResponse/route[" + i + "]/leg[" + j + "]/step[" + k + "]/distance/text", null));
					ctx.setOutput("step_duration", reader.getText(
							"/DirectionsResponse/route[" + i + "]/leg[" + j + "]/step[" + k + "]/duration/text", null));
					ctx.setOutput("step_start_location",
							reader.getText(
									"/DirectionsResponse/route[" + i + "]/leg[" + j + "]/step[" + k
											+ "]/start_location/lat",
									null)
									+ ","
									+ reader.getText("/DirectionsResponse/route[" + i + "]/leg[" + j + "]/step[" + k
											+ "]/start_location/lng", null));
					ctx.setOutput("step_end_location",
							reader.getText(
									"/DirectionsResponse/route[" + i + "]/leg[" + j + "]/step[" + k
											+ "]/end_location/lat",
									null)
									+ ","
									+ reader.getText("/DirectionsResponse/route[" + i + "]/leg[" + j + "]/step[" + k
											+ "]/end_location/lng", null));
					// counter is incremented before it is written, so Ids run 1, 2, 3 across every
					// step of every leg and route instead of restarting per leg, e.g. two legs of
					// 3 and 2 steps give Ids 1 to 5.
					counter++;
					ctx.setOutput("Id", StringUtil.formatInt(counter));
					// After the step's values are set, an optional output named like "Leg1 Step2"
					// is set with a null value.
					ctx.setOptionalOutput("Leg" + j + " Step" + k, (String) null);
				}
			}
		}
	}

	/**
	 * Maps each listed error status to a DirectionsException whose message starts with the status,
	 * e.g. "ZERO_RESULTS: No route could be found...". Statuses not listed here return normally.
	 */
	public void checkStatus(String status) throws ServiceException {
		if (status.equals("NOT_FOUND")) {
			throw ErrorMessages2.formatWithSource("DirectionsException",
					"{0}: At least one of the locations specified in the request's origin, destination, or waypoints could not be geocoded.",
					new Object[] { status });
		}
		if (status.equals("ZERO_RESULTS")) {
			throw ErrorMessages2.formatWithSource("DirectionsException",
					"{0}: No route could be found between the origin and destination.", new Object[] { status });
		}
		if (status.equals("MAX_WAYPOINTS_EXCEEDED")) {
			throw ErrorMessages2.formatWithSource("DirectionsException",
					"{0}: Too many waypoints were provided in the request. The maximum allowed waypoints is 8 plus the origin and destination.",
					new Object[] { status });
		}
		if (status.equals("INVALID_REQUEST")) {
			throw ErrorMessages2.formatWithSource("DirectionsException", "{0}: The request is invalid.",
					new Object[] { status });
		}
		if (status.equals("OVER_QUERY_LIMIT")) {
			throw ErrorMessages2.formatWithSource("DirectionsException",
					"{0}: The service has received too many requests from your application within the allowed time period.",
					new Object[] { status });
		}
		if (status.equals("REQUEST_DENIED")) {
			throw ErrorMessages2.formatWithSource("DirectionsException",
					"{0}: The service denied use of the directions service by your application.", new Object[] {
							status });
		}
		if (status.equals("UNKNOWN_ERROR")) {
			throw ErrorMessages2.formatWithSource("DirectionsException",
					"{0}: A directions request could not be processed due to a server error. The request may succeed if you try again.",
					new Object[] { status });
		}
	}

	/**
	 * Assembles the operation's metadata XML: the inherited header and firewall input fragments,
	 * then one input element per request parameter and one output element per column written in
	 * execute.
	 */
	@Override
	public String getDescription() {
		StringBuffer desc = new StringBuffer();
		desc.append("<rsb:info desc=\'Calculates directions between locations.\'>");
		desc.append(infoHeaderXml);
		desc.append(firewallInputsXml);
		desc.append(
				"<input name=origin                     desc='The address or textual latitude/longitude value from which you wish to calculate directions.' required='true'/>");
		desc.append(
				"<input name=destination                desc='The address or textual latitude/longitude value from which you wish to calculate directions.' required='true'/>");
		desc.append(
				"<input name=mode                       desc='specifies what mode of transport to use when calculating directions.' values='DRIVING,WALKING,BICYCLING'/>");
		desc.append(
				"<input name=waypoints                  desc='Waypoints alter a route by routing it through the specified location(s). A waypoint is specified as either a latitude/longitude coordinate or as an address which will be geocoded. e.g. Barossa Valley,SA|Clare,SA|Connawarra,SA|McLaren Vale' />");
		desc.append(
				"<input name=waypoints_optimize         desc='If set to true, allow the Directions service to optimize the provided route by rearranging the waypoints in a more efficient order.' />");
		desc.append(
				"<input name=alternatives               desc='If set to true, specifies that the Directions service may provide more than one route alternative in the response.' />");
		desc.append(
				"<input name=avoid                      desc='Indicates that the calculated route(s) should avoid the indicated features: tolls - indicates that the calculated route should avoid toll roads/bridges; highways - indicates that the calculated route should avoid highways.' values='TOLLS,HIGHWAYS'/>");
		desc.append(
				"<input name=units                      desc='Specifies what unit system to use when displaying results.' values='METRIC,IMPERIAL'/>");
		desc.append(
				"<input name=region                     desc='The region code, specified as a ccTLD (\"top-level domain\") two-character value.'/>");
		desc.append(
				"<input name=language                   desc='The language in which to return results.'/>");
		desc.append(
				"<output name=Id                        desc='The Id of the current step.' />");
		desc.append(
				"<output name=duration                  desc='The total duration of this leg.' />");
		desc.append(
				"<output name=distance                  desc='The total distance covered by this leg.' />");
		desc.append(
				"<output name=start_location            desc='Contains the latitude/longitude coordinates of the origin of this leg.' />");
		desc.append(
				"<output name=end_location              desc='contains the latitude/longitude coordinates of the given destination of this leg.' />");
		desc.append(
				"<output name=start_address             desc='Contains the human-readable address (typically a street address) reflecting the start_location of this leg.' />");
		desc.append(
				"<output name=end_address               desc='Contains the human-readable address (typically a street address) reflecting the end_location of this leg.' />");
		desc.append(
				"<output name=travel_mode               desc='Mode of transport to use when calculating directions..' />");
		desc.append(
				"<output name=step_html_instructions    desc='Contains formatted instructions for this step, presented as an HTML text string.' />");
		desc.append(
				"<output name=step_distance             desc='Contains the distance covered by this step until the next step.' />");
		desc.append(
				"<output name=step_duration             desc='Contains the typical time required to perform the step, until the next step.' />");
		desc.append(
				"<output name=step_start_location       desc='Contains the location of the starting point of this step, as a single set of lat and lng fields.' />");
		desc.append(
				"<output name=step_end_location         desc='Contains the location of the starting point of this step, as a single set of lat and lng fields.' />");
		desc.append("</rsb:info>");
		return desc.toString();
	}
}
