/*
 * Subclass of Base that adds no fields or methods of its own.
 */
package unnamed;

final class PlainMarker extends Base {
}
