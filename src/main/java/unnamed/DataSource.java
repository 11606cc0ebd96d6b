package unnamed;

/**
 * Parent source type of ResourceSource.
 */
public abstract class DataSource {
}
