package unnamed;

/**
 * Buffer type read by ResourceSource.
 */
public class DataBuffer {
}
