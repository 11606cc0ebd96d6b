package unnamed;

import java.util.Hashtable;

/**
 * <p>Decodes through a delegate reader and accepts only results whose text starts with '0',
 * which is then dropped from the text.</p>
 */
public final class BarcodeReader2 extends BarcodeReader {

  /**
   * Every public decode path goes through this delegate, and its result is then filtered by
   * toResult.
   */
  private final BarcodeReader delegate = new OneDReader();

  @Override
  public final Result decodeRow(int rowNumber, Row row, int[] startGuardRange, Hashtable hints)
      throws NotFoundError, ChecksumError, FormatError {
    return toResult(delegate.decodeRow(rowNumber, row, startGuardRange, hints));
  }

  @Override
  public final Result decode(int rowNumber, Row row, Hashtable hints) throws NotFoundError, ChecksumError, FormatError {
    return toResult(delegate.decode(rowNumber, row, hints));
  }

  @Override
  public final Result decode(Picture image) {
    return toResult(delegate.decode(image));
  }

  @Override
  public final Result decode(Picture image, Hashtable hints) {
    return toResult(delegate.decode(image, hints));
  }

  @Override
  final Format getFormat() {
    return Format.UPC_EAN;
  }

  /**
   * Decodes the portion of a barcode between the start and end guard patterns
   * using the delegate reader.
   *
   * @param row row of black/white values to search
   * @param startRange start/end offset of start guard pattern
   * @param resultString {@link StringBuffer} to append decoded chars to
   * @return horizontal offset of first pixel after the "middle" that was decoded
   * @throws FormatError if decoding could not complete successfully
   */
  protected final int decodeMiddle(Row row, int[] startRange, StringBuffer resultString) throws FormatError {
    return delegate.decodeMiddle(row, startRange, resultString);
  }
  
  /**
   * Only texts whose first character is '0' are kept, with that digit dropped, so "0123456789012"
   * becomes "123456789012". The new result carries no raw bytes and is always tagged UPC_EAN. An
   * empty text throws StringIndexOutOfBoundsException from charAt.
   */
  private static Result toResult(Result result) {
    String s = result.getText();
    if (s.charAt(0) == '0') {
      return new Result(s.substring(1), null, result.getResultPoints(), Format.UPC_EAN);
    } else {
      // NotFoundError is thrown unchecked, so the decode(Picture) overloads that declare no
      // exceptions can still report a rejected text.
      throw rethrowUnchecked(NotFoundError.create());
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
