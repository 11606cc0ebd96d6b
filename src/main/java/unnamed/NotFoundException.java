package unnamed;

/**
 * No barcode of the sought kind was found in the image.
 * One shared instance is thrown, as the decode loops throw and catch it often.
 */
public final class NotFoundException extends DecodeException {

    /**
     * Built once at class load, so its stack trace never shows the throw site.
     */
    private static final NotFoundException INSTANCE = new NotFoundException();

    private NotFoundException() {
        super();
    }

    public static NotFoundException getInstance() {
        return INSTANCE;
    }
}
