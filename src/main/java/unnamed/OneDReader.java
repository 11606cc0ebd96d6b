package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

/**
 * Encapsulates functionality and implementation that is common to
 * one-dimensional barcode readers.
 */
public abstract class OneDReader implements Reader
{
	@Override
	public MediaPart decode ( BinaryBitmap image ) throws DecodeException
	{
		// Decodes with no hints, so the scan uses the default row step and at most nine rows.
		return decode( image, null );
	}

	@Override
	public MediaPart decode ( BinaryBitmap image, Hashtable hints ) throws DecodeException
	{
		try
		{
			return decodeScanning( image, hints );
		}
		catch ( NotFoundException nfe )
		{
			throw nfe;
		}
	}

	/**
	 * We're going to examine rows from the middle outward, searching alternately above and below the
	 * middle, and farther out each time. rowStep is the number of rows between each successive
	 * attempt above and below the middle. So we'd scan row middle, then middle - rowStep, then
	 * middle + rowStep, then middle - (2 * rowStep), etc.
	 * rowStep is bigger as the image is taller, but is always at least 1. We've somewhat arbitrarily
	 * decided that moving up and down by about 1/16 of the image is pretty good; we try more of the
	 * image if "trying harder".
	 *
	 * @param image The image to decode
	 * @param hints Any hints that were requested
	 * @return The contents of the decoded barcode
	 * @throws NotFoundException if no row could be decoded
	 */
	private MediaPart decodeScanning ( BinaryBitmap image, Hashtable hints ) throws DecodeException
	{
		int width = image.getWidth();
		int height = image.getHeight();
		BitArray row = new BitArray( width );

		int middle = height >> 1;
		boolean tryHarder = ( hints != null && hints.containsKey( DecodeHintType.TRY_HARDER ) );
		// Example, height 480: middle 240, rowStep 30 (480>>4), or 3 (480>>7) when trying harder.
		// The default rows are 240, 210, 270, 180, 300, 150, 330, 120, 360.
		int rowStep = Math.max( 1, height >> ( tryHarder ? 7 : 4 ) );
		int maxLines;
		if ( tryHarder )
		{
			// Row count is only an upper bound; the bounds check below ends the scan sooner.
			maxLines = height; // Look at the whole image, not just the center
		}
		else
		{
			maxLines = 9; // Nine rows spaced 1/16 apart is roughly the middle half of the image
		}

		for ( int x = 0; x < maxLines; x++ )
		{

			// Scanning from the middle out. Determine which row we're looking at next:
			int rowStepsAboveOrBelow = ( x + 1 ) >> 1;
			boolean isAbove = ( x & 0x01 ) == 0; // i.e. is x even?
			int rowNumber = middle + rowStep * ( isAbove ? rowStepsAboveOrBelow : -rowStepsAboveOrBelow );
			// Rows alternate sides with growing distance, so once one falls outside the image the
			// scan stops instead of skipping it.
			if ( rowNumber < 0 || rowNumber >= height )
			{
				// Oops, if we run off the top or bottom, stop
				break;
			}

			// Estimate black point for this row and load it:
			try
			{
				// The same BitArray is refilled for each row. A row whose black point cannot be
				// estimated is skipped.
				row = image.getBlackRow( rowNumber, row );
			}
			catch ( NotFoundException nfe )
			{
				continue;
			}

			for ( int attempt = 0; attempt < 2; attempt++ )
			{

				if ( attempt == 1 )
				{ // trying again?
					// Reversed in place, so the second attempt reads the row right to left.
					row.reverse(); // reverse the row and continue
					// Re-make a hints map without NEED_RESULT_POINT_CALLBACK in it
					if ( hints != null && hints.containsKey( DecodeHintType.NEED_RESULT_POINT_CALLBACK ) )
					{
						// Copies the hints without NEED_RESULT_POINT_CALLBACK rather than editing the caller's
						// map. The copy replaces hints for all later rows too.
						Hashtable newHints = new Hashtable();
						Enumeration hintEnum = hints.keys();
						while ( hintEnum.hasMoreElements() )
						{
							Object key = hintEnum.nextElement();
							if ( !key.equals( DecodeHintType.NEED_RESULT_POINT_CALLBACK ) )
							{
								newHints.put( key, hints.get( key ) );
							}
						}
						hints = newHints;
					}
				}

				try
				{
					// Look for a barcode
					MediaPart result = decodeRow( rowNumber, row, hints );
					// We found our barcode
					if ( attempt == 1 )
					{
						// But it was upside down, so note that
						result.setProperty( ResultMetadataType.ORIENTATION, new Integer( 180 ) );
						// And remember to flip the result points horizontally.
						ResultPoint[] points = result.getResultPoints();
						// Mirrors x as width - x - 1, e.g. width 100 maps x 10 to 89; only the
						// first two points are flipped.
						points[0] = new ResultPoint( width - points[0].getX() - 1.0f, points[0].getY() );
						points[1] = new ResultPoint( width - points[1].getX() - 1.0f, points[1].getY() );
					}
					return result;
				}
				catch ( DecodeException re )
				{
					// continue -- just couldn't decode this row
				}
			}
		}

		throw NotFoundException.getInstance();
	}

	/**
	 * Records the size of all-black and white runs starting at the given row in the image.
	 *
	 * @param row The BitArray to record runs for
	 * @param start The index of the first bit to check
	 * @param counters The pattern of black/white runs
	 * @throws NotFoundException if the counters could not be filled
	 */

	protected static void recordPattern ( BitArray row, int start, int[] counters )
		throws NotFoundException
	{
		// Counters are zeroed first so values from an earlier call never leak into the result.
		int numCounters = counters.length;
		for ( int index = 0; index < numCounters; index++ )
		{
			counters[index] = 0;
		}
		int rowsize = row.size;
		if ( start >= rowsize )
		{
			throw NotFoundException.getInstance();
		}
		// The first counter counts whichever colour is at start. Example: bits 0011100 from start
		// with three counters give [2, 3, 2].
		boolean isWhite = !row.get( start );
		int counterPosition = 0;
		int i = start;
		while ( i < rowsize )
		{
			boolean pixel = row.get( i );
			if ( ( pixel ^ isWhite ) )
			{ // that is, exactly one is true
				counters[counterPosition]++;
			}
			else
			{
				counterPosition++;
				if ( counterPosition == numCounters )
				{
					break;
				}
				else
				{
					counters[counterPosition] = 1;
					isWhite = !isWhite;
				}
			}
			i++;
		}
		// If we read fully the last section of pixels and filled up our counters ---
		// -- or filled only part of our last counter but ran off the end of the row
		if ( !( counterPosition == numCounters || ( counterPosition == numCounters - 1 && i == rowsize ) ) )
		{
			throw NotFoundException.getInstance();
		}
	}

	protected static void recordPatternInReverse ( BitArray row, int start, int[] counters )
		throws NotFoundException
	{
		// This could be more efficient I guess
		int numTransitionsLeft = counters.length;
		boolean last = row.get( start );
		// Walks left until counters.length + 1 transitions are seen. start then sits on the last
		// pixel of the run before them.
		while ( start > 0 && numTransitionsLeft >= 0 )
		{
			if ( row.get( --start ) != last )
			{
				numTransitionsLeft--;
				last = !last;
			}
		}
		// Fewer transitions before pixel 0 fail, so a pattern whose first run starts at pixel 0 is
		// rejected.
		if ( numTransitionsLeft >= 0 )
		{
			throw NotFoundException.getInstance();
		}
		// Records the counters.length runs that end just before the run containing the original
		// start.
		recordPattern( row, start + 1, counters );
	}

	/** The total width of the counted runs. */
	protected static int sum(int[] counters) {
		int total = 0;
		for (int i = 0; i < counters.length; i++) {
			total += counters[i];
		}
		return total;
	}

	/**
	 * Determines how closely a set of observed counts of runs of black/white values matches a given
	 * target pattern. This is reported as the ratio of the total variance from the expected pattern
	 * proportions across all pattern elements, to the length of the pattern.
	 *
	 * @param counters observed counters
	 * @param pattern expected pattern
	 * @param maxIndividualVariance The most any counter can differ before we give up
	 * @return ratio of total variance between counters and pattern compared to total pattern size,
	 *  where the ratio has been multiplied by 256. So, 0 means no variance (perfect match); 256 means
	 *  the total variance between counters and patterns equals the pattern length, higher values mean
	 *  even more variance
	 */

	protected static int patternMatchVariance ( int[] counters, int[] pattern, int maxIndividualVariance )
	{
		int numCounters = counters.length;
		int total = 0;
		int patternLength = 0;
		for ( int i = 0; i < numCounters; i++ )
		{
			total += counters[i];
			patternLength += pattern[i];
		}
		if ( total < patternLength )
		{
			// If we don't even have one pixel per unit of bar width, assume this is too small
			// to reliably match, so fail:
			return Integer.MAX_VALUE;
		}
		// We're going to fake floating-point math in integers. We just need to use more bits.
		// Scale up patternLength so that intermediate values below like scaledCounter will have
		// more "significant digits"
		int unitBarWidth = ( total << 8 ) / patternLength;
		// Example: counters [3,4,1], pattern [1,2,1]: total 8, unitBarWidth 512. Scaled variances
		// are 256, 0 and 256, giving 512/8 = 64.
		maxIndividualVariance = ( maxIndividualVariance * unitBarWidth ) >> 8;

		int totalVariance = 0;
		for ( int x = 0; x < numCounters; x++ )
		{
			// Shifting by 8 puts the counts in the same 1/256-pixel units as scaledPattern.
			int counter = counters[x] << 8;
			int scaledPattern = pattern[x] * unitBarWidth;
			int variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
			if ( variance > maxIndividualVariance )
			{
				// Integer.MAX_VALUE means rejected both here and for a too-small total, so callers
				// compare against a threshold.
				return Integer.MAX_VALUE;
			}
			totalVariance += variance;
		}
		return totalVariance / total;
	}

	/**
	 * <p>Attempts to decode a one-dimensional barcode format given a single row of
	 * an image.</p>
	 *
	 * @param rowNumber row number from top of the row
	 * @param row the black/white pixel data of the row
	 * @param hints decode hints
	 * @return {@link MediaPart} encapsulating the result of decoding a barcode in the row
	 * @throws NotFoundException if no potential barcode is found
	 * @throws ChecksumException if a potential barcode is found but does not pass its checksum
	 * @throws FormatException if a potential barcode is found but format is invalid
	 */

	public abstract MediaPart decodeRow ( int rowNumber, BitArray row, Hashtable hints )
		throws FormatException, ChecksumException, NotFoundException;
}
