package unnamed;

import java.util.Hashtable;

/**
 * The reader slot for PDF417 codes. No decoder for them is held, so it finds none.
 */
final class ExtraHandler implements Reader {

    public MediaPart decode(BinaryBitmap image) throws DecodeException {
        // Always throws, so every image is reported as holding no code.
        throw NotFoundException.getInstance();
    }

    public MediaPart decode(BinaryBitmap image, Hashtable hints) throws DecodeException {
        throw NotFoundException.getInstance();
    }
}
