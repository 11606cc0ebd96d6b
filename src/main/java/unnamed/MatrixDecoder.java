/*
 * Decodes a Data Matrix code from a BinaryBitmap into a MediaPart. With the pure-barcode hint,
 * decode measures the module size from the top-left corner and samples one pixel per module into a
 * square grid. Otherwise QrDetector locates the grid and supplies the corner points. Either grid
 * goes to the shared Decoder, and any byte segments and error-correction level are copied onto the
 * result as properties.
 */
package unnamed;

import java.util.Hashtable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;

/**
 * This class decodes Data Matrix codes by wrapping zxing's <b>Decoder</b> class.
 * <p/>
 * With the PURE_BARCODE hint the image is assumed to hold nothing but an
 * unrotated code; otherwise the code is located with a {@link QrDetector}.
 *
 */
public final class MatrixDecoder implements Reader {

    /**
     * The pure-barcode path computes no location points, so it reuses this empty array.
     */
    private static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];

    private final Decoder decoder;

    /**
     * Constructs a decoder object, using zxings standard decoder
     */
    public MatrixDecoder() {
	decoder = new Decoder();
    }

    public final MediaPart decode(BinaryBitmap image) throws DecodeException {
	return decode(image, null);
    }

    public final MediaPart decode(BinaryBitmap image, Hashtable hints) throws DecodeException {
	DecoderResult decoderResult;
	ResultPoint[] points;
	// Only whether the key is present matters; the hint's value is never read.
	boolean pureBarcode = hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE);
	if (pureBarcode) {
	    BitMatrix bits = image.getBlackMatrix();

	    int height = bits.height;
	    int width = bits.width;

	    int minDimension = Math.min(height, width);
	    // first black module on the diagonal is the top left corner
	    int left = 0;
	    // Walks the diagonal from (0,0); if no black pixel appears within the smaller dimension,
	    // there is no code.
	    while (left < minDimension && !bits.get(left, left)) {
		left++;
	    }
	    if (left == minDimension) {
		throw NotFoundException.getInstance();
	    }
	    // The black run along the top edge from the corner gives the module size: left=2 with
	    // black through x=5 stops at right=6, so barSize=4.
	    int right = left + 1;
	    while (right < width && bits.get(right, left)) {
		right++;
	    }
	    if (right == width) {
		throw NotFoundException.getInstance();
	    }
	    int barSize = right - left;
	    int bottom = height - 1;
	    // Finds the lowest black pixel in the left column; the increment afterwards makes bottom
	    // exclusive, so bottom - left is the code's height in pixels.
	    while (bottom >= 0 && !bits.get(left, bottom)) {
		bottom--;
	    }
	    if (bottom < 0) {
		throw NotFoundException.getInstance();
	    }
	    bottom++;
	    // The height must be a whole number of modules: left=2, bottom=42, barSize=4 gives 40/4 =
	    // 10 modules.
	    if ((bottom - left) % barSize != 0) {
		throw NotFoundException.getInstance();
	    }
	    int dimension = (bottom - left) / barSize;
	    // sample in the middle of each module
	    int nudgedLeft = left + (barSize >> 1);
	    // Samples are taken at module centres: nudgedLeft = 2+2 = 4 and farthest = 4 + 9*4 = 40,
	    // which must lie inside both image dimensions.
	    int farthest = nudgedLeft + (dimension - 1) * barSize;
	    if (farthest >= width || farthest >= height) {
		throw NotFoundException.getInstance();
	    }
	    // The width in modules is taken to equal the height count, so the code is treated as
	    // square.
	    BitMatrix bitMatrix = new BitMatrix(dimension);
	    for (int y = 0; y < dimension; y++) {
		int iOffset = nudgedLeft + (barSize * y);
		for (int x = 0; x < dimension; x++) {
		    if (bits.get(nudgedLeft + (x * barSize), iOffset)) {
			bitMatrix.set(x, y);
		    }
		}
	    }
	    decoderResult = decoder.decode(bitMatrix);
	    points = EMPTY_POINTS;
	} else {
	    DetectorResult detectorResult = new QrDetector(image.getBlackMatrix()).detect();
	    decoderResult = decoder.decode(detectorResult.getBits());
	    points = detectorResult.getPoints();
	}
	MediaPart result = new MediaPart(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.DATA_MATRIX);
	if (decoderResult.getByteSegments() != null) {
	    result.setProperty(ResultMetadataType.BYTE_SEGMENTS, decoderResult.getByteSegments());
	}
	if (decoderResult.getECLevel() != null) {
	    result.setProperty(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel().toString());
	}
	return result;
    }

}
