package unnamed;

import java.util.Hashtable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPoint;

/**
 * Reads a row with a start guard, pairs of digits and a stop guard, and accepts it only if the
 * digit count is allowed.
 */
public final class PairedDigitDecoder extends OneDReader {

  /**
   * These are the default allowed digit counts when the hints give none. Each is even, because
   * digits are decoded two at a time.
   */
  private final static int[] validLengths = new int[]{6, 10, 14, 44};
  private int moduleSize = -1;
  private static final int[] startGuard = new int[]{1, 1, 1, 1};
  private static final int[] stopGuard = new int[]{1, 1, 3};

  private static final int[][] digitPatterns = {
    { 1, 1, 3, 3, 1 },  // 0
    { 3, 1, 1, 1, 3 },  // 1
    { 1, 3, 1, 1, 3 },  // 2
    { 3, 3, 1, 1, 1 },  // 3
    { 1, 1, 3, 1, 3 },  // 4
    { 3, 1, 3, 1, 1 },  // 5
    { 1, 3, 3, 1, 1 },  // 6
    { 1, 1, 1, 3, 3 },  // 7
    { 3, 1, 1, 3, 1 },  // 8
    { 1, 3, 1, 3, 1 }   // 9
  };


  public PairedDigitDecoder() {
  }


  /**
   * The whole row must fit between quiet zones: at least ten modules of white before the start
   * guard and after the stop guard.
   */
  public MediaPart decodeRow(int rowNumber,
                             BitArray row,
                             Hashtable hints)
	  throws FormatException, NotFoundException {
    // Find guard pattern
    int[] startGuardRange = findPatternRange(row, findFirstBlack(row), startGuard);
    // The module size is used by the quiet zone checks
    moduleSize = ((startGuardRange[1] - startGuardRange[0]) >> 2);
    // This must run after moduleSize is set, because the quiet-zone length is ten times the module
    // size. The start guard is four single-module elements, so its width divided by four gives the
    // module size.
    checkQuietZone(row, startGuardRange[0]);
    // The stop guard is found from the right end of the row, but the range comes back in forward
    // coordinates.
    int[] stopGuardRange = findStopGuard(row);

    StringBuffer result = new StringBuffer(20);
    // The digits lie between the inner edges of the two guards.
    decodeDigits(row, startGuardRange[1], stopGuardRange[0], result);
    String resultString = result.toString();

    int[] allowedLengths = null;
    if (hints != null) {
      // A caller-supplied ALLOWED_LENGTHS hint replaces the defaults. It must be an int array.
      allowedLengths = (int[]) hints.get(DecodeHintType.ALLOWED_LENGTHS);
    }
    if (allowedLengths == null) {
      allowedLengths = validLengths;
    }

    int length = resultString.length();
    boolean lengthOK = false;
    for (int i = 0; i < allowedLengths.length; i++) {
      if (length == allowedLengths[i]) {
        lengthOK = true;
        break;
      }
    }
    if (!lengthOK) {
      throw FormatException.getInstance();
    }
    
    // The reported points are the inner edges of the guards on this row.
    ResultPoint left = new ResultPoint(startGuardRange[1], rowNumber);
    ResultPoint right = new ResultPoint(stopGuardRange[0], rowNumber);
    return new MediaPart(resultString, null, new ResultPoint[]{ left, right }, BarcodeFormat.ITF);
  }

  /**
   * @param row           row of black/white values to search
   * @param rowOffset     position to start search
   * @param endOffset     position to end search
   * @param resultString  {@link StringBuffer} to append decoded chars to
   * @throws NotFoundException if decoding could not complete successfully
   */
  private static void decodeDigits(BitArray row, 
                                  int rowOffset,
                                  int endOffset,
                                  StringBuffer resultString)
          throws NotFoundException {

    // Each step reads ten elements, alternating bar and space. The five bars encode the first
    // digit of the pair and the five spaces encode the second.
    int[] counters = new int[10];
    int[] oddCounts = new int[5];
    int[] evenCounts = new int[5];
    int max = counters.length;

    while (rowOffset < endOffset) {
      recordPattern(row, rowOffset, counters);
      for (int x = 0; x < 5; x++) {
        int x2 = x << 1;
        oddCounts[x]  = counters[x2];
        evenCounts[x] = counters[x2 + 1];
      }

      int oddDigit = matchDigit(oddCounts);
      resultString.append((char) (oddDigit + '0'));

      int evenDigit = matchDigit(evenCounts);
      resultString.append((char) (evenDigit + '0'));

      // Advance past all ten elements. The loop ends once the offset reaches or passes the stop
      // guard.
      for (int x = 0; x < max; x++) {
        rowOffset += counters[x];
      }
    }
  }

  /**
   * Requires moduleSize * 10 white pixels just left of startPattern. For example, a module size of
   * 2 needs 20 white pixels. Hitting the row start or a black pixel first leaves quietCount above
   * zero, so the check fails.
   */
  private void checkQuietZone(BitArray row, int startPattern) throws NotFoundException {
    int quietCount = moduleSize * 10;

    for(int i = startPattern - 1; quietCount > 0 && i >= 0; i--) {
      if(row.get(i)) {
        break;
      }
      quietCount--;
    }

    if(quietCount != 0) {
      throw NotFoundException.getInstance();
    }
  }

  /**
   * Throws on an all-white row.
   */
  private static int findFirstBlack(BitArray row) throws NotFoundException {
    int width = row.size;
    for (int x = 0; x < width; x++) {
      if (row.get(x)) {
        return x;
      }
    }
    throw NotFoundException.getInstance();
  }

  private int[] findStopGuard(BitArray row) throws NotFoundException {
    // The row is shared with the caller, so the finally block reverses it back even when an
    // exception is thrown.
    row.reverse();
    try {
      int[] stopPattern = findPatternRange(row, findFirstBlack(row), stopGuard);
      checkQuietZone(row, stopPattern[0]);
      int temp = stopPattern[0];
      // Mirrors the range back. With size 100, a reversed range [5,12] becomes [88,95].
      stopPattern[0] = row.size - stopPattern[1];
      stopPattern[1] = row.size - temp;
      return stopPattern;
    } finally {
      // Put it back the right way, no matter what
      row.reverse();
    }
  }

  /**
   * Finds the given guard pattern in the row.
   *
   * @param row        row of black/white values to search
   * @param startPos   position to start search
   * @param pattern    bar widths of the guard pattern
   * @return start/end horizontal offset of the pattern, as an array of two ints
   * @throws NotFoundException if pattern is not found
   */
  private static int[] findPatternRange(BitArray row, int startPos, int[] pattern) throws NotFoundException {

    int patternSize = pattern.length;
    int[] counters = new int[patternSize];
    int max = row.size;
    boolean isWhite = false;
    int patternStart = startPos;
    int counterPosition = 0;

    for (int s = patternStart; s < max; s++) {
      boolean pixel = row.get(s);

      // True when the pixel has the colour expected for the current element. The first element
      // counted is always black, because the search starts on the first black pixel.
      if (pixel ^ isWhite) {
        counters[counterPosition]++;
      } else {
        if (counterPosition == patternSize - 1) {
          if (patternMatchVariance(counters, pattern, 204) < 107) {
            return new int[] { patternStart, s };
          }

          // No match, so drop one bar/space pair and slide the window. The window then still
          // begins on a bar.
          patternStart += counters[0] + counters[1];

          for (int x = 2; x < patternSize; x++) {
            counters[x - 2] = counters[x];
          }

          counters[patternSize - 2] = 0;
          counters[patternSize - 1] = 0;
          counterPosition--;
        } else {
          counterPosition++;
        }

        counters[counterPosition] = 1;
        isWhite = !isWhite;
      }
    }

    throw NotFoundException.getInstance();
  }

  /**
   * @param counters reading of pixel counts
   * @return encoding of {@link #digitPatterns} that they most closely match
   * @throws NotFoundException if no pattern matches
   */
  private static int matchDigit(int[] counters) throws NotFoundException {

    // Strict comparison means the earlier digit wins on equal variance.
    int bestVariance = 107; // worst variance we'll accept
    int bestMatch = -1;
    int max = digitPatterns.length;
    for (int i = 0; i < max; i++) {
      int[] pattern = digitPatterns[i];
      int variance = patternMatchVariance(counters, pattern, 204);

      if (variance < bestVariance) {
        bestVariance = variance;
        bestMatch = i;
      }
    }
    if (bestMatch >= 0) {
      return bestMatch;
    }
    throw NotFoundException.getInstance();
  }
}
