/*
 * Recognises geo URIs of the form geo:lat,lon or geo:lat,lon,alt, with an optional query, and
 * turns them into a GeoLocation, returning null for anything else.
 */
package unnamed;

final class GeoParser extends Base {
	
  private GeoParser() {
  }
  
  /**
   * <p>Determines if a Result contains a geolocation.</p>
   * 
   * @param result Result to inspect
   * @return GeoLocation for the geo URI, or null if it is not recognized
   */
  public static GeoLocation parse(MediaPart result) {
    String rawText;
    if ((rawText = result.getText()) == null ||
        !(rawText.startsWith("geo:") || rawText.startsWith("GEO:"))) {
      return null;
    }
    
    // The search starts after the four-character prefix, and the query is dropped before
    // splitting, so "geo:48.2,16.3?z=10" leaves "48.2,16.3".
    int queryStart = rawText.indexOf('?', 4);
    
    String geoURIWithoutQuery = queryStart < 0 ? rawText.substring(4) : rawText.substring(4, queryStart);
    
    int firstCommaPosition = geoURIWithoutQuery.indexOf(',');
    if (firstCommaPosition < 0) {
      return null;
    } else {
      int secondCommaPosition = geoURIWithoutQuery.indexOf(',', firstCommaPosition + 1);
      
      // With a single comma, as in "48.2,16.3", altitude becomes 0; a third comma ends up inside
      // the altitude text, so "1,2,3,4" fails to parse and yields null.
      boolean noAltitude = secondCommaPosition < 0;
      
      double latitude,longitude, altitude;
      try {
      	latitude = Double.parseDouble(geoURIWithoutQuery.substring(0, firstCommaPosition));
      	
		if (noAltitude) {
			longitude = Double.parseDouble(geoURIWithoutQuery
					.substring(firstCommaPosition + 1));
			altitude = 0;
		} else {
			longitude = Double.parseDouble(geoURIWithoutQuery.substring(
					firstCommaPosition + 1, secondCommaPosition));
			altitude = Double.parseDouble(geoURIWithoutQuery
					.substring(secondCommaPosition + 1));
		}
      } catch (NumberFormatException nfe) {
    	  return null;
      }
      
     String uri = rawText;
     // An uppercase prefix is rewritten so the stored URI starts with lowercase geo:.
     if (rawText.startsWith("GEO:")) {
     	uri = "geo:" + rawText.substring(4);
     }      
      return new GeoLocation(uri, latitude, longitude, altitude);
    }

  }

}
