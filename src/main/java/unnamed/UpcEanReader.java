package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

/**
 * Reads the UPC/EAN codes asked for (UPC-A, EAN-13; both when none is named) after finding the
 * start guard once for all of them.
 */
final class UpcEanReader extends OneDReader {

    private final Vector readers = new Vector();

    UpcEanReader(Hashtable hints) {
        // With no hints, or no POSSIBLE_FORMATS among them, both readers are used.
        Vector formats = hints == null ? null : (Vector) hints.get(DecodeHintType.POSSIBLE_FORMATS);
        if (formats != null) {
            // UPC-A first: it takes only the EAN-13 codes that begin with 0
            if (formats.contains(BarcodeFormat.UPC_A)) {
                readers.addElement(new BarcodeReader2());
            }
            if (formats.contains(BarcodeFormat.EAN_13)) {
                readers.addElement(new Ean13Reader());
            }
        }
        // Also reached when the formats name neither UPC-A nor EAN-13.
        if (readers.isEmpty()) {
            readers.addElement(new BarcodeReader2());
            readers.addElement(new Ean13Reader());
        }
    }

    public MediaPart decodeRow(int rowNumber, BitArray row, Hashtable hints) throws NotFoundException {
        // The start guard is found once and the same one is handed to each reader.
        int[] startGuard = BarcodeReader.findStartPattern(row);
        int size = readers.size();
        for (int i = 0; i < size; i++) {
            BarcodeReader reader = (BarcodeReader) readers.elementAt(i);
            try {
                // The first reader that decodes wins, so the order of the readers decides.
                return reader.decodeRow(rowNumber, row, startGuard, hints);
            } catch (DecodeException e) {
                // next reader
            }
        }
        // No reader could decode the row.
        throw NotFoundException.getInstance();
    }
}
