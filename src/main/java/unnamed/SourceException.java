package unnamed;

/**
 * Failure of a ResourceSource.
 */
public class SourceException extends Exception {
}
