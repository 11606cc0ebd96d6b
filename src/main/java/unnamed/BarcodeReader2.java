package unnamed;

import java.util.Hashtable;

import com.google.zxing.BarcodeFormat;

/**
 * <p>Decodes through a delegate reader and accepts only results whose text starts with '0',
 * which is then dropped from the text.</p>
 */
public final class BarcodeReader2 extends BarcodeReader {

  /**
   * Every public decode path goes through this delegate, and its result is then filtered by
   * toResult.
   */
  private final BarcodeReader delegate = new Ean13Reader();

  @Override
  public final MediaPart decodeRow(int rowNumber, BitArray row, int[] startGuardRange, Hashtable hints)
      throws NotFoundException, ChecksumException, FormatException {
    return toResult(delegate.decodeRow(rowNumber, row, startGuardRange, hints));
  }

  @Override
  public final MediaPart decodeRow(int rowNumber, BitArray row, Hashtable hints) throws NotFoundException, ChecksumException, FormatException {
    return toResult(delegate.decodeRow(rowNumber, row, hints));
  }

  @Override
  public final MediaPart decode(BinaryBitmap image) throws DecodeException {
    return toResult(delegate.decode(image));
  }

  @Override
  public final MediaPart decode(BinaryBitmap image, Hashtable hints) throws DecodeException {
    return toResult(delegate.decode(image, hints));
  }

  @Override
  final BarcodeFormat getFormat() {
    return BarcodeFormat.UPC_A;
  }

  /**
   * Decodes the portion of a barcode between the start and end guard patterns
   * using the delegate reader.
   *
   * @param row row of black/white values to search
   * @param startRange start/end offset of start guard pattern
   * @param resultString {@link StringBuffer} to append decoded chars to
   * @return horizontal offset of first pixel after the "middle" that was decoded
   * @throws NotFoundException if decoding could not complete successfully
   */
  protected final int decodeMiddle(BitArray row, int[] startRange, StringBuffer resultString) throws NotFoundException {
    return delegate.decodeMiddle(row, startRange, resultString);
  }
  
  /**
   * Only texts whose first character is '0' are kept, with that digit dropped, so "0123456789012"
   * becomes "123456789012". The new result carries no raw bytes and is always tagged UPC_A. An
   * empty text throws StringIndexOutOfBoundsException from charAt.
   */
  private static MediaPart toResult(MediaPart result) {
    String s = result.getText();
    if (s.charAt(0) == '0') {
      return new MediaPart(s.substring(1), null, result.getResultPoints(), BarcodeFormat.UPC_A);
    } else {
      // NotFoundException is thrown unchecked, so toResult needs no throws clause of its own.
      throw rethrowUnchecked(NotFoundException.getInstance());
    }
  }

  // Throws the given exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the checked exception passes through unchanged. The
    // declared RuntimeException return type only lets callers write "throw".
    throw (T) thrown;
  }

}
