package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

/**
 * Decodes an image with each reader the hints ask for, in turn.
 */
public final class HandlerChain implements Reader {
    /** The readers tried in turn. */
    private Vector readers;

    /** The decode hints passed to each reader. */
    private Hashtable hints;

    public final MediaPart decode(BinaryBitmap image) throws DecodeException {
        initReaders(null);
        return dispatch(image);
    }

    public final MediaPart decode(BinaryBitmap image, Hashtable hints) throws DecodeException {
        initReaders(hints);
        return dispatch(image);
    }

    /**
     * Reader order matters: dispatch returns the first result that does not throw. With the flag
     * set, MultiFormatOneDReader is tried last instead of first.
     */
    private void initReaders(Hashtable newHints) {
        hints = newHints;

        // A null hints map means no flag and no formats, so only the default chain is built.
        boolean tryHarder = (hints != null && hints.containsKey(DecodeHintType.TRY_HARDER));

        Vector formats = ((hints == null) ? null : ((Vector) hints.get(DecodeHintType.POSSIBLE_FORMATS)));

        readers = new Vector();

        if (formats != null) {
            boolean oneDFormats = (formats.contains(BarcodeFormat.UPC_E)
                    || formats.contains(BarcodeFormat.UPC_A)
                    || formats.contains(BarcodeFormat.EAN_8)
                    || formats.contains(BarcodeFormat.EAN_13)
                    || formats.contains(BarcodeFormat.CODE_93)
                    || formats.contains(BarcodeFormat.CODE_39)
                    || formats.contains(BarcodeFormat.ITF)
                    || formats.contains(BarcodeFormat.RSS_14));

            if (oneDFormats && !tryHarder) {
                readers.addElement(new MultiFormatOneDReader(hints));
            }
            if (formats.contains(BarcodeFormat.QR_CODE)) {
                readers.addElement(new QrReader());
            }
            if (formats.contains(BarcodeFormat.DATA_MATRIX)) {
                readers.addElement(new MatrixDecoder());
            }
            if (formats.contains(BarcodeFormat.PDF_417)) {
                readers.addElement(new ExtraHandler());
            }
            if (oneDFormats && tryHarder) {
                readers.addElement(new MultiFormatOneDReader(hints));
            }
        }

        // create defaults if no reader was selected.
        if (readers.isEmpty()) {
            if (!tryHarder) {
                readers.addElement(new MultiFormatOneDReader(hints));
            }
            readers.addElement(new QrReader());
            if (tryHarder) {
                readers.addElement(new MultiFormatOneDReader(hints));
            }
        }
    }

    /**
     * Each DecodeException passes to the next reader; any other exception propagates at once. If
     * every reader fails, NotFoundException is thrown.
     */
    private MediaPart dispatch(BinaryBitmap image) throws DecodeException {
        int size = readers.size();
        for (int i = 0; i < size; i++) {
            Reader reader = (Reader) readers.elementAt(i);

            try {
                return reader.decode(image, hints);
            } catch (DecodeException ex) {
                // try another reader
            }
        }

        throw NotFoundException.getInstance();
    }

}
