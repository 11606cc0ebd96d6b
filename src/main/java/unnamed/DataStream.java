package unnamed;

/**
 * Stream type opened by ResourceSource.
 */
public interface DataStream {
}
