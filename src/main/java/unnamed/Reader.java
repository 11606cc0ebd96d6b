package unnamed;

import java.util.Hashtable;

/**
 * Reads one kind of barcode from a black and white image.
 */
public interface Reader {

    /**
     * Reads with no hints.
     */
    MediaPart decode(BinaryBitmap image) throws DecodeException;

    /**
     * @param hints DecodeHintType keys, or null
     */
    MediaPart decode(BinaryBitmap image, Hashtable hints) throws DecodeException;
}
