/*
 * Abstract base for sources that read data on top of a parent DataSource fixed at construction;
 * subclasses implement read and open.
 */
package unnamed;

public abstract class ResourceSource {

    private final DataSource src;

    protected ResourceSource(DataSource parent) {
        // The parent is required, so getSource never returns null.
        if (parent == null) {
            throw new IllegalArgumentException("Source must be non-null.");
        }

        src = parent;
    }

    public final DataSource getSource() {
        return src;
    }

    public abstract DataBuffer read(
        int size, DataBuffer buffer) throws SourceException;

    public abstract DataStream open() throws SourceException;
}
