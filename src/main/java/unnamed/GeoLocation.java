/*
 * Holds the text of a geo: URI with its latitude, longitude and altitude, all fixed once the
 * constructor sets them.
 */
package unnamed;

/**
 * A place read from a geo: URI.
 */
final class GeoLocation {

    private final String uri;
    private final double latitude;
    private final double longitude;
    private final double altitude;

    GeoLocation(String uri, double latitude, double longitude, double altitude) {
        this.uri = uri;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }
}
