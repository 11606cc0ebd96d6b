/*
 * Combines several one-dimensional barcode readers. The constructor picks readers from the
 * POSSIBLE_FORMATS hint, and decodeRow tries them in the order they were added until one of them
 * decodes the row.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

public final class MultiFormatOneDReader extends OneDReader {

  private final Vector readers = new Vector();

 
  public MultiFormatOneDReader(Hashtable hints) {
    Vector possibleFormats = hints == null ? null : 
        (Vector) hints.get(DecodeHintType.POSSIBLE_FORMATS);
    // The Code 39 check digit is enabled only when the hints contain an ASSUME_CODE_39_CHECK_DIGIT entry.
    boolean useCode39CheckDigit = hints != null && hints.get(DecodeHintType.ASSUME_CODE_39_CHECK_DIGIT) != null;               

    // UPC-A, UPC-E, EAN-8 and EAN-13 share one reader, while Code 39, Code 93, ITF and RSS-14 each
    // add their own reader.
    if (possibleFormats != null) {
      if (possibleFormats.contains(BarcodeFormat.EAN_13) ||
          possibleFormats.contains(BarcodeFormat.EAN_8) ||
          possibleFormats.contains(BarcodeFormat.UPC_A) ||
          possibleFormats.contains(BarcodeFormat.UPC_E)) {
        readers.addElement(new UpcEanReader(hints));
      }
      if (possibleFormats.contains(BarcodeFormat.CODE_39)) {
        readers.addElement(new Code39Reader(useCode39CheckDigit));
      }
      if (possibleFormats.contains(BarcodeFormat.CODE_93)) {
        readers.addElement(new Code93Reader());
      }
      if (possibleFormats.contains(BarcodeFormat.ITF)) {
        readers.addElement(new PairedDigitDecoder());
      }
      if (possibleFormats.contains(BarcodeFormat.RSS_14)) {
        readers.addElement(new Rss14Reader());
      }
    }
    // When no format has been selected, use all readers
    if (readers.isEmpty()) {
      // This also happens when hints are null or when the listed formats match none of the checks
      // above; in that case Code39Reader is built without the check-digit flag.
      readers.addElement(new UpcEanReader(hints));
      readers.addElement(new Code39Reader());
      readers.addElement(new Code93Reader());
      readers.addElement(new PairedDigitDecoder());
      readers.addElement(new Rss14Reader());
    }
  }

  public final MediaPart decodeRow(int rowNumber, BitArray row, Hashtable hints)
      throws NotFoundException {
    int size = readers.size();
    for (int i = 0; i < size; i++) {
      OneDReader reader = (OneDReader) readers.elementAt(i);
      // A DecodeException from one reader moves on to the next reader, and the first result
      // returned wins; if every reader throws DecodeException, the loop ends in NotFoundException.
      try {
        return reader.decodeRow(rowNumber, row, hints);
      } catch (DecodeException re) {
        // continue
      }
    }   
    
    throw NotFoundException.getInstance();
  }

}
