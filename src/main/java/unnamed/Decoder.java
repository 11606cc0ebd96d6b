package unnamed;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

/**
 * Turns the sampled modules of a Data Matrix code into text, with the library's decoder; its
 * failures are reported as this package's exceptions.
 */
final class Decoder {

    /**
     * Each Decoder keeps its own library decoder.
     */
    private final com.google.zxing.datamatrix.decoder.Decoder decoder =
            new com.google.zxing.datamatrix.decoder.Decoder();

    /**
     * @throws FormatException if the modules break the Data Matrix rules
     * @throws ChecksumException if error correction cannot repair them
     */
    DecoderResult decode(BitMatrix bits) throws DecodeException {
        try {
            return decoder.decode(bits);
        } catch (com.google.zxing.FormatException e) {
            // The library's exceptions become this package's shared instances; their messages and
            // traces are not kept.
            throw FormatException.getInstance();
        } catch (com.google.zxing.ChecksumException e) {
            throw ChecksumException.getInstance();
        }
    }
}
