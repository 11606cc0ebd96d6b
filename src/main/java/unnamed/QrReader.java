package unnamed;

import java.util.Hashtable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.qrcode.decoder.Decoder;

/**
 * Reads a QR code: QRDetector finds it and samples its modules, and the library's QR decoder
 * turns the modules into text.
 */
public final class QrReader implements Reader {

    /**
     * One decoder serves every call of this reader.
     */
    private final Decoder decoder = new Decoder();

    public MediaPart decode(BinaryBitmap image) throws DecodeException {
        return decode(image, null);
    }

    /**
     * @throws NotFoundException if no QR code is in the image
     * @throws FormatException if the modules do not form a valid QR code
     * @throws ChecksumException if error correction cannot repair the modules
     */
    public MediaPart decode(BinaryBitmap image, Hashtable hints) throws DecodeException {
        // QRDetector reports its own failures; only the library decoder's exceptions need
        // translating below.
        DetectorResult detectorResult = new QRDetector(image.getBlackMatrix()).detect(hints);
        DecoderResult decoderResult;
        try {
            decoderResult = decoder.decode(detectorResult.getBits(), hints);
        } catch (com.google.zxing.ChecksumException e) {
            // The library's exceptions become this package's, so callers of Reader see only this
            // package's types.
            throw ChecksumException.getInstance();
        } catch (com.google.zxing.FormatException e) {
            throw FormatException.getInstance();
        }
        // The corner points come from the detector, not the decoder.
        return new MediaPart(decoderResult.getText(), decoderResult.getRawBytes(),
                detectorResult.getPoints(), BarcodeFormat.QR_CODE);
    }
}
