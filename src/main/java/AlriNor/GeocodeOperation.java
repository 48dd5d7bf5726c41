/*
 * Looks up geocoding data: execute turns the request's inputs into a query URL for the geocoding
 * service, fetches the XML reply through HttpFetcher, and reads it with ResponseParser2 using path
 * expressions. For each result element it writes the status, formatted address, address
 * components, location and viewport corners as outputs of the same request. getDescription returns
 * the markup that lists the accepted inputs and the outputs produced.
 */
package AlriNor;

/**
 * Google GEOCODER
 */
public class GeocodeOperation extends GoogleService implements CommandHandler
{
    static String OPERATION = "geocode";
	ExecutionContext request = null;

	/**
	 * Either address or latlng must be non-empty, otherwise a GeocodeException is thrown before
	 * any fetch; bounds, region and language are optional extras.
	 */
	public void execute(ExecutionContext request) throws ServiceException
    {
	    if (StringUtil.isTracing())
	    {
	        StringUtil.traceInputs(request, (String[]) null);
	    }


	    // Stores the request in the inherited context field before the fetch.
	    context = request;

      String response = null;

      HttpFetcher fetcher = new HttpFetcher( request );

      // This base already carries a query string, so every later parameter is appended with a
      // leading ampersand and URL-encoded.
      StringBuffer oUrl = new StringBuffer( "http://maps.googleapis.com/maps/api/geocode/xml?sensor=false");


      //address
      if ( StringUtil.isEmpty( request.getInput( "address" ) ) == false )
      {
        // The address wins when both are given; latlng is then not sent.
        oUrl.append( "&address=").append( StringUtil.urlEncode( request.getInput( "address" ) ) );
      }
      //latlng
      else if ( StringUtil.isEmpty( request.getInput( "latlng" ) ) == false )
      {
        oUrl.append( "&latlng=").append( StringUtil.urlEncode( request.getInput( "latlng" ) ) );
      }
      else
      {
        // Reached only when both address and latlng are empty.
        throw ErrorMessages2.formatWithSource( "GeocodeException", "Specify either the address or both the latitude and longitude.", new Object[0] );
      }



      //bounds
      if ( StringUtil.isEmpty( request.getInput( "bounds" ) ) == false )
      {
        // Sent only when non-empty, like region and language below.
        oUrl.append( "&bounds=").append( StringUtil.urlEncode( request.getInput( "bounds" ) ) );
      }

      //region
      if ( StringUtil.isEmpty( request.getInput( "region" ) ) == false )
      {
        oUrl.append( "&region=").append( StringUtil.urlEncode( request.getInput( "region" ) ) );
      }

      //lang
      if ( StringUtil.isEmpty( request.getInput( "language" ) ) == false )
      {
        oUrl.append( "&language=").append( StringUtil.urlEncode( request.getInput( "language" ) ) );
      }



      // Sends the assembled URL, for example one ending in sensor=false&address=Paris&language=fr,
      // and keeps the reply text for parsing.
      response = fetcher.fetch( oUrl.toString() );

      ResponseParser2 oP  = new ResponseParser2( request, response );


      // With zero result elements the loop below never runs, so no outputs at all are set, not
      // even status.
      int nr = oP.count( "/GeocodeResponse/result" );

      // Path indexes are 1-based, so r runs from 1 to nr inclusive, and each pass writes the same
      // output names for result r.
      for ( int r = 1; r <= nr; r++ )
      {
        //Status
            request.setOutput( "status", oP.getValue( "/GeocodeResponse/status", null ) );


        request.setOutput( "address", oP.getValue( "/GeocodeResponse/result["+r+"]/formatted_address", null ) );

        // Each address component becomes one output named after its first type.
        int nAddComp = oP.count( "/GeocodeResponse/result["+r+"]/address_component" );

        //address components
        for ( int ac = 1; ac <= nAddComp; ac++ )
        {
          // A type such as administrative_area_level_1 has its administrative_ prefix removed,
          // giving area_level_1, the output name that getDescription lists.
          String sP = oP.getValue( "/GeocodeResponse/result["+r+"]/address_component["+ac+"]/type[1]", null );

          //remove the  "administrative_" for Administrative_Area_Level_x
          if ( sP.startsWith( "administrative_" ) ) { sP = sP.replaceAll( "administrative_", "" ); }

          // Country components are split into two outputs: the short name as country_code and the
          // long name as country_name.
          if ( sP.equals( "country" ) )
          {
            request.setOutput( "country_code", oP.getValue( "/GeocodeResponse/result["+r+"]/address_component["+ac+"]/short_name", null ) );
            request.setOutput( "country_name", oP.getValue( "/GeocodeResponse/result["+r+"]/address_component["+ac+"]/long_name", null ) );
          }
          else
          {
            // Any other type, for example postal_code or locality, gets the component's short
            // name.
            request.setOutput( sP, oP.getValue( "/GeocodeResponse/result["+r+"]/address_component["+ac+"]/short_name", null ) );
          }



        }

        // The point location is written as separate latitude and longitude, then joined as
        // coordinates in longitude,latitude order, so lng 2.35 and lat 48.85 give 2.35,48.85.
        request.setOutput( "latitude", oP.getValue( "/GeocodeResponse/result["+r+"]/geometry/location/lat", null ) );
        request.setOutput( "longitude", oP.getValue( "/GeocodeResponse/result["+r+"]/geometry/location/lng", null ) );

        //coordinates
        request.setOutput( "coordinates", oP.getValue( "/GeocodeResponse/result["+r+"]/geometry/location/lng", null ) + "," + oP.getValue( "/GeocodeResponse/result["+r+"]/geometry/location/lat", null ) );


        request.setOutput( "location_type", oP.getValue( "/GeocodeResponse/result["+r+"]/geometry/location_type", null ) );


        // The viewport's northeast corner supplies the north latitude and its southwest corner the
        // south latitude.
        request.setOutput( "lat_north", oP.getValue( "/GeocodeResponse/result["+r+"]/geometry/viewport/northeast/lat", null ) );
        request.setOutput( "lat_south", oP.getValue( "/GeocodeResponse/result["+r+"]/geometry/viewport/southwest/lat", null ) );

        // Likewise, the northeast longitude gives east and the southwest longitude gives west.
        request.setOutput( "lon_east", oP.getValue( "/GeocodeResponse/result["+r+"]/geometry/viewport/northeast/lng", null ) );
        request.setOutput( "lon_west", oP.getValue( "/GeocodeResponse/result["+r+"]/geometry/viewport/southwest/lng", null ) );



        //geocode
        request.annotate( "Google Geocode", StringUtil.isEmpty( request.getInput( "latlng" ) ) ? request.getInput( "address" ) : request.getInput( "latlng" ) );
      }
    }


	/**
	 * Builds the description markup: an rsb:info element holding the inherited namespace
	 * declaration and firewall inputs, then one entry per input and per output, closed before
	 * returning.
	 */
	public String getDescription()
	{
		StringBuffer info = new StringBuffer();


		info.append("<rsb:info desc='Retrieve geocoding information for an address from Google. For details about response codes, etc. please refer to the Google Maps API reference.'>");
		info.append(nsDeclaration);
		info.append(firewallInputsXml);

		//Input
		info.append("<input name=address             desc='The address to look up. This can be a comma separated latitude and longitude for reverse geocoding. Either the address or the latlng must be specified.' />");
		info.append("<input name=latlng              desc='The textual latitude/longitude to look up. This can be a comma separated latitude and longitude for reverse geocoding. Either the address or the latlng must be specified.' />");
		// The bounds example shows the expected form: two comma-separated lat,lng corners joined
		// by a vertical bar.
		info.append("<input name=bounds              desc='The bounding box of the viewport within which to bias geocode results more prominently. For example: 34.172684,-118.604794|34.236144,-118.500938' />");
		info.append("<input name=region              desc='The region code, specified as a ccTLD (\"top-level domain\") two-character value.' />");
		info.append("<input name=language            desc='The language in which to return results.' />");

		//Output
		info.append("<output name=status             desc='The status of this request.' />");
		info.append("<output name=address            desc='The address to looked up.' />");
		// The area_level_n names come from component types after execute strips the
		// administrative_ prefix.
		info.append("<output name=area_level_1       desc='The name of the level 1 area containing the address. Within the United States, these levels are states.' />");
		info.append("<output name=area_level_2       desc='The name of the level 2 area containing the address. Within the United States, these levels are counties.' />");
		info.append("<output name=area_level_3       desc='The name of the level 3 area containing the address. This type indicates a minor civil division.' />");
		info.append("<output name=coordinates        desc='The longitude and latitude of the address.' />");
		info.append("<output name=latitude           desc='The latitude of the address.' />");
		info.append("<output name=longitude          desc='The longitude of the address.' />");
		info.append("<output name=lat_north          desc='The latitude of the north side of the address.' />");
		info.append("<output name=lat_south          desc='The latitude of the south side of the address.' />");
		info.append("<output name=lon_east           desc='The longitude of the east side of the address.' />");
		info.append("<output name=lon_west           desc='The longitude of the west side of the address.' />");
		info.append("<output name=postal_code        desc='The postal code for the address, if any.' />");
		info.append("<output name=locality           desc='The name of the locality containing the address (i.e city, township, etc.).' />");
		// Both country outputs come from the one component type that execute handles specially.
		info.append("<output name=country_code       desc='The 2 character country code.' />");
		info.append("<output name=country_name       desc='The common name of the country.' />");
		info.append("<output name=route              desc='The named route (such as \"US 101\").' />");
		info.append("<output name=street_number      desc='The street number of this address.' />");
		info.append("<output name=neighborhood       desc='The neighborhood of this address.' />");
		info.append("<output name=sublocality        desc='The first-order civil entity below a locality.' />");
		info.append("<output name=location_type      desc='Stores additional data about the specified location.' />");

		info.append("</rsb:info>");
		return info.toString();
	}

}
