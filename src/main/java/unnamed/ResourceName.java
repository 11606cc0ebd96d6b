/*
 * Computes once and caches a name from the path: empty when the path ends in "/", otherwise the
 * first "?"-separated piece of the last "/"-separated piece.
 */
package unnamed;

public final class ResourceName {

    private String path;
    private String name;

    {
        this.path = "";
        this.name = null;
    }

    public ResourceName(String path) {
        this.path = path;
    }

    public final String getName() {
        if (this.name == null) {
            this.name = path.endsWith("/") ? "" : StringUtils.split(StringUtils.split(path, "/")[StringUtils.split(path, "/").length-1], "?")[0];
        }
        return this.name;
    }

}
