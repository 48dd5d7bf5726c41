package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the Google Maps web services over plain http, http://maps.googleapis.com/maps/api/:
 * geocode/xml (address, or latlng for the nearest place), directions/xml (origin, destination, waypoints with
 * optimize:true, mode, units) and distancematrix/xml (origins, destinations, mode, units), answering in
 * Google's XML. Places come from a small gazetteer in memory (add more with addPlace); distances are
 * great-circle distances (haversine) and durations follow from the mode's speed.
 */
public class MapsServer {

  public static final String PATH = "/maps/api/";

  private HttpServer server;
  private List<Place> places = new ArrayList<Place>();

  static class Place {
    String[] names;
    String address;
    double lat;
    double lng;
    String type;
    // long name, short name, types
    List<String[]> components = new ArrayList<String[]>();
  }

  public MapsServer() {
    addPlace(new String[] {"1600 amphitheatre parkway", "googleplex"}, "1600 Amphitheatre Pkwy, Mountain View, CA 94043, USA",
        37.4220656, -122.0840897, "street_address", new String[] {"1600", "1600", "street_number", "Amphitheatre Parkway", "Amphitheatre Pkwy", "route",
        "Mountain View", "Mountain View", "locality", "Santa Clara County", "Santa Clara County", "administrative_area_level_2",
        "California", "CA", "administrative_area_level_1", "United States", "US", "country", "94043", "94043", "postal_code"});
    addPlace(new String[] {"san francisco", "sf"}, "San Francisco, CA, USA", 37.7749295, -122.4194155, "locality",
        new String[] {"San Francisco", "SF", "locality", "California", "CA", "administrative_area_level_1", "United States", "US", "country"});
    addPlace(new String[] {"los angeles", "la"}, "Los Angeles, CA, USA", 34.0522342, -118.2436849, "locality",
        new String[] {"Los Angeles", "Los Angeles", "locality", "California", "CA", "administrative_area_level_1", "United States", "US", "country"});
    addPlace(new String[] {"chicago"}, "Chicago, IL, USA", 41.8781136, -87.6297982, "locality",
        new String[] {"Chicago", "Chicago", "locality", "Illinois", "IL", "administrative_area_level_1", "United States", "US", "country"});
    addPlace(new String[] {"new york", "nyc"}, "New York, NY, USA", 40.7127753, -74.0059728, "locality",
        new String[] {"New York", "New York", "locality", "New York", "NY", "administrative_area_level_1", "United States", "US", "country"});
    addPlace(new String[] {"chapel hill"}, "Chapel Hill, NC, USA", 35.9131996, -79.0558445, "locality",
        new String[] {"Chapel Hill", "Chapel Hill", "locality", "North Carolina", "NC", "administrative_area_level_1", "United States", "US", "country"});
    addPlace(new String[] {"raleigh"}, "Raleigh, NC, USA", 35.7795897, -78.6381787, "locality",
        new String[] {"Raleigh", "Raleigh", "locality", "North Carolina", "NC", "administrative_area_level_1", "United States", "US", "country"});
  }

  /** A place: the names it is found by, its address, location, type and address components (long, short, type ...). */
  public synchronized void addPlace(String[] names, String address, double lat, double lng, String type, String[] components) {
    Place p = new Place();
    p.names = names;
    p.address = address;
    p.lat = lat;
    p.lng = lng;
    p.type = type;
    for (int i = 0; i < components.length; i += 3) {
      p.components.add(new String[] {components[i], components[i + 1], components[i + 2]});
    }
    places.add(p);
  }

  public void start() throws Exception {
    server = GoogleHttp.start();
    server.createContext(PATH, new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        try {
          serve(exchange);
        } finally {
          exchange.close();
        }
      }
    });
  }

  public void stop() {
    if (server != null) {
      server.removeContext(PATH);
      server = null;
      GoogleHttp.stop();
    }
  }

  private synchronized void serve(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath().substring(PATH.length());
    Hashtable<String, String> q = GoogleHttp.query(exchange.getRequestURI().getRawQuery());
    String xml;
    if (!exchange.getRequestMethod().equals("GET")) {
      GoogleHttp.send(exchange, 405, "text/html", "Method Not Allowed");
      return;
    }
    if (path.equals("geocode/xml")) {
      xml = geocode(q);
    } else if (path.equals("directions/xml")) {
      xml = directions(q);
    } else if (path.equals("distancematrix/xml")) {
      xml = matrix(q);
    } else {
      GoogleHttp.send(exchange, 404, "text/html", "<html><body>Not Found</body></html>");
      return;
    }
    GoogleHttp.send(exchange, 200, "application/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml);
  }

  // -------- geocode

  private String geocode(Hashtable<String, String> q) {
    StringBuffer x = new StringBuffer("<GeocodeResponse>\n");
    List<Place> found = new ArrayList<Place>();
    if (q.get("sensor") == null || (q.get("address") == null) == (q.get("latlng") == null)) {
      return x.append(" <status>INVALID_REQUEST</status>\n</GeocodeResponse>\n").toString();
    }
    if (q.get("address") != null) {
      Place p = lookup(q.get("address"));
      if (p != null) {
        found.add(p);
      }
    } else {
      String[] ll = q.get("latlng").split(",");
      try {
        Place p = nearest(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()));
        if (p != null) {
          found.add(p);
        }
      } catch (RuntimeException e) {
        return x.append(" <status>INVALID_REQUEST</status>\n</GeocodeResponse>\n").toString();
      }
    }
    x.append(" <status>").append(found.isEmpty() ? "ZERO_RESULTS" : "OK").append("</status>\n");
    for (Place p : found) {
      x.append(" <result>\n  <type>").append(p.type).append("</type>\n");
      x.append("  <formatted_address>").append(GoogleHttp.xml(p.address)).append("</formatted_address>\n");
      for (String[] c : p.components) {
        x.append("  <address_component>\n   <long_name>").append(GoogleHttp.xml(c[0])).append("</long_name>\n   <short_name>")
            .append(GoogleHttp.xml(c[1])).append("</short_name>\n   <type>").append(c[2]).append("</type>\n");
        if (!c[2].equals("street_number") && !c[2].equals("route") && !c[2].equals("postal_code")) {
          x.append("   <type>political</type>\n");
        }
        x.append("  </address_component>\n");
      }
      double d = p.type.equals("street_address") ? 0.0013 : 0.1;
      x.append("  <geometry>\n   <location>\n").append(latLng(p.lat, p.lng, "    ")).append("   </location>\n");
      x.append("   <location_type>").append(p.type.equals("street_address") ? "ROOFTOP" : "APPROXIMATE").append("</location_type>\n");
      x.append("   <viewport>\n    <southwest>\n").append(latLng(p.lat - d, p.lng - d, "     ")).append("    </southwest>\n");
      x.append("    <northeast>\n").append(latLng(p.lat + d, p.lng + d, "     ")).append("    </northeast>\n   </viewport>\n  </geometry>\n");
      x.append(" </result>\n");
    }
    return x.append("</GeocodeResponse>\n").toString();
  }

  private static String latLng(double lat, double lng, String indent) {
    return indent + "<lat>" + fix(lat) + "</lat>\n" + indent + "<lng>" + fix(lng) + "</lng>\n";
  }

  private static String fix(double v) {
    return String.format(Locale.ROOT, "%.7f", v);
  }

  // the place an address names: one of its names, its address, or "lat,lng" near it
  private Place lookup(String address) {
    String a = normal(address);
    if (a.length() == 0) {
      return null;
    }
    String[] ll = address.split(",");
    if (ll.length == 2) {
      try {
        return nearest(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()));
      } catch (NumberFormatException e) {
      }
    }
    for (Place p : places) {
      if (normal(p.address).startsWith(a)) {
        return p;
      }
      for (int i = 0; i < p.names.length; i++) {
        if (a.equals(p.names[i]) || a.startsWith(p.names[i] + " ")) {
          return p;
        }
      }
    }
    return null;
  }

  private static String normal(String s) {
    return s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
  }

  // the place nearest to a point, if within 50 km
  private Place nearest(double lat, double lng) {
    Place best = null;
    double min = 50000;
    for (Place p : places) {
      double d = haversine(lat, lng, p.lat, p.lng);
      if (d < min) {
        min = d;
        best = p;
      }
    }
    return best;
  }

  /** The great-circle distance in metres. */
  public static double haversine(double lat1, double lng1, double lat2, double lng2) {
    double dLat = Math.toRadians(lat2 - lat1);
    double dLng = Math.toRadians(lng2 - lng1);
    double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
        + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
    return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
  }

  // -------- distances and durations

  // metres per second of a mode
  private static double speed(String mode) {
    if ("walking".equals(mode)) {
      return 5 / 3.6;
    }
    if ("bicycling".equals(mode)) {
      return 16 / 3.6;
    }
    return 80 / 3.6;
  }

  private static String distance(double metres, boolean imperial, String indent) {
    String text;
    if (imperial) {
      double miles = metres / 1609.344;
      text = miles < 0.1 ? Math.round(metres * 3.28084) + " ft" : miles < 100 ? String.format(Locale.ROOT, "%.1f mi", miles) : Math.round(miles) + " mi";
    } else {
      text = metres < 1000 ? Math.round(metres) + " m" : metres < 100000 ? String.format(Locale.ROOT, "%.1f km", metres / 1000) : Math.round(metres / 1000) + " km";
    }
    return indent + "<distance>\n" + indent + " <value>" + Math.round(metres) + "</value>\n" + indent + " <text>" + text + "</text>\n" + indent + "</distance>\n";
  }

  private static String duration(double seconds, String indent) {
    long mins = Math.max(1, Math.round(seconds / 60));
    long days = mins / 1440;
    long hours = mins % 1440 / 60;
    mins = mins % 60;
    String text;
    if (days > 0) {
      text = days + (days == 1 ? " day " : " days ") + hours + (hours == 1 ? " hour" : " hours");
    } else if (hours > 0) {
      text = hours + (hours == 1 ? " hour " : " hours ") + mins + (mins == 1 ? " min" : " mins");
    } else {
      text = mins + (mins == 1 ? " min" : " mins");
    }
    return indent + "<duration>\n" + indent + " <value>" + Math.round(seconds) + "</value>\n" + indent + " <text>" + text + "</text>\n" + indent + "</duration>\n";
  }

  // -------- directions

  private String directions(Hashtable<String, String> q) {
    StringBuffer x = new StringBuffer("<DirectionsResponse>\n");
    if (q.get("origin") == null || q.get("destination") == null || q.get("sensor") == null) {
      return x.append(" <status>INVALID_REQUEST</status>\n</DirectionsResponse>\n").toString();
    }
    String mode = q.get("mode") == null ? "driving" : q.get("mode");
    boolean imperial = "imperial".equals(q.get("units"));
    List<Place> stops = new ArrayList<Place>();
    boolean optimize = false;
    String[] waypoints = new String[0];
    if (q.get("waypoints") != null) {
      String w = q.get("waypoints");
      if (w.startsWith("optimize:true|")) {
        optimize = true;
        w = w.substring("optimize:true|".length());
      }
      waypoints = w.split("\\|");
    }
    if (waypoints.length > 8) {
      return x.append(" <status>MAX_WAYPOINTS_EXCEEDED</status>\n</DirectionsResponse>\n").toString();
    }
    Place origin = lookup(q.get("origin"));
    Place destination = lookup(q.get("destination"));
    boolean missing = origin == null || destination == null;
    for (int i = 0; i < waypoints.length; i++) {
      Place p = lookup(waypoints[i]);
      missing |= p == null;
      stops.add(p);
    }
    if (missing) {
      return x.append(" <status>NOT_FOUND</status>\n</DirectionsResponse>\n").toString();
    }
    int[] order = new int[stops.size()];
    for (int i = 0; i < order.length; i++) {
      order[i] = i;
    }
    if (optimize) {
      order = best(origin, destination, stops, order, 0, null);
    }
    List<Place> route = new ArrayList<Place>();
    route.add(origin);
    for (int i = 0; i < order.length; i++) {
      route.add(stops.get(order[i]));
    }
    route.add(destination);
    x.append(" <status>OK</status>\n <route>\n  <summary>").append(GoogleHttp.xml(origin.names[0] + " - " + destination.names[0])).append("</summary>\n");
    for (int i = 0; i + 1 < route.size(); i++) {
      Place a = route.get(i);
      Place b = route.get(i + 1);
      double metres = haversine(a.lat, a.lng, b.lat, b.lng);
      double seconds = metres / speed(mode);
      x.append("  <leg>\n   <step>\n    <travel_mode>").append(mode.toUpperCase(Locale.ROOT)).append("</travel_mode>\n");
      x.append("    <start_location>\n").append(latLng(a.lat, a.lng, "     ")).append("    </start_location>\n");
      x.append("    <end_location>\n").append(latLng(b.lat, b.lng, "     ")).append("    </end_location>\n");
      x.append("    <html_instructions>").append(GoogleHttp.xml("Head to <b>" + b.address + "</b>")).append("</html_instructions>\n");
      x.append(duration(seconds, "    ")).append(distance(metres, imperial, "    ")).append("   </step>\n");
      x.append(duration(seconds, "   ")).append(distance(metres, imperial, "   "));
      x.append("   <start_location>\n").append(latLng(a.lat, a.lng, "    ")).append("   </start_location>\n");
      x.append("   <end_location>\n").append(latLng(b.lat, b.lng, "    ")).append("   </end_location>\n");
      x.append("   <start_address>").append(GoogleHttp.xml(a.address)).append("</start_address>\n");
      x.append("   <end_address>").append(GoogleHttp.xml(b.address)).append("</end_address>\n  </leg>\n");
    }
    for (int i = 0; i < order.length; i++) {
      x.append("  <waypoint_index>").append(order[i]).append("</waypoint_index>\n");
    }
    return x.append(" </route>\n</DirectionsResponse>\n").toString();
  }

  // the order of the stops that makes the shortest route (all orders of up to 8 stops are tried)
  private static int[] best(Place origin, Place destination, List<Place> stops, int[] order, int k, int[] bestSoFar) {
    if (k == order.length) {
      return bestSoFar == null || length(origin, destination, stops, order) < length(origin, destination, stops, bestSoFar) ? order.clone() : bestSoFar;
    }
    for (int i = k; i < order.length; i++) {
      int t = order[k]; order[k] = order[i]; order[i] = t;
      bestSoFar = best(origin, destination, stops, order, k + 1, bestSoFar);
      t = order[k]; order[k] = order[i]; order[i] = t;
    }
    return bestSoFar;
  }

  private static double length(Place origin, Place destination, List<Place> stops, int[] order) {
    double total = 0;
    Place a = origin;
    for (int i = 0; i < order.length; i++) {
      Place b = stops.get(order[i]);
      total += haversine(a.lat, a.lng, b.lat, b.lng);
      a = b;
    }
    return total + haversine(a.lat, a.lng, destination.lat, destination.lng);
  }

  // -------- distance matrix

  private String matrix(Hashtable<String, String> q) {
    StringBuffer x = new StringBuffer("<DistanceMatrixResponse>\n");
    if (q.get("origins") == null || q.get("destinations") == null || q.get("sensor") == null) {
      return x.append(" <status>INVALID_REQUEST</status>\n</DistanceMatrixResponse>\n").toString();
    }
    String[] origins = q.get("origins").split("\\|");
    String[] destinations = q.get("destinations").split("\\|");
    if (origins.length > 25 || destinations.length > 25 || origins.length * destinations.length > 100) {
      return x.append(" <status>MAX_ELEMENTS_EXCEEDED</status>\n</DistanceMatrixResponse>\n").toString();
    }
    boolean imperial = "imperial".equals(q.get("units"));
    String mode = q.get("mode");
    x.append(" <status>OK</status>\n");
    Place[] from = new Place[origins.length];
    Place[] to = new Place[destinations.length];
    for (int i = 0; i < origins.length; i++) {
      from[i] = lookup(origins[i]);
      x.append(" <origin_address>").append(from[i] == null ? "" : GoogleHttp.xml(from[i].address)).append("</origin_address>\n");
    }
    for (int j = 0; j < destinations.length; j++) {
      to[j] = lookup(destinations[j]);
      x.append(" <destination_address>").append(to[j] == null ? "" : GoogleHttp.xml(to[j].address)).append("</destination_address>\n");
    }
    for (int i = 0; i < from.length; i++) {
      x.append(" <row>\n");
      for (int j = 0; j < to.length; j++) {
        if (from[i] == null || to[j] == null) {
          x.append("  <element>\n   <status>NOT_FOUND</status>\n  </element>\n");
          continue;
        }
        double metres = haversine(from[i].lat, from[i].lng, to[j].lat, to[j].lng);
        x.append("  <element>\n   <status>OK</status>\n").append(duration(metres / speed(mode), "   ")).append(distance(metres, imperial, "   ")).append("  </element>\n");
      }
      x.append(" </row>\n");
    }
    return x.append("</DistanceMatrixResponse>\n").toString();
  }
}
