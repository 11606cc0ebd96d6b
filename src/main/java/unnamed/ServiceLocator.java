/*
 * Each create call builds and returns a new GameEngine as the GraphicsBackend.
 */
package unnamed;

public final class ServiceLocator {

    private static ServiceLocator instance;

    static {
        instance = new ServiceLocator();
    }

    protected ServiceLocator() {
    }

    public static GraphicsBackend create() {
        return new GameEngine();
    }

}
