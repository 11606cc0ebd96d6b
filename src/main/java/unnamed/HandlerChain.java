package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

/**
 * Dispatches event to appropriate handlers.
 */
public final class HandlerChain implements Reader {
    /** The chain of handlers which this delegates data processing to. */
    private Vector handlers;

    /** The set of request parameters used for this handler. */
    private Hashtable params;

    public final MediaPart decode(BinaryBitmap r) throws DecodeException {
        initHandlers((Hashtable) null);
        return dispatch(r);
    }

    public final MediaPart decode(BinaryBitmap request, Hashtable params) throws DecodeException {
        initHandlers(params);
        return dispatch(request);
    }

    /**
     * Handler order matters: dispatch returns the first result that does not throw. With the flag
     * set, MultiFormatOneDReader is tried last instead of first.
     */
    private void initHandlers(Hashtable p_params) {
        params = p_params;

        // A null params map means no flag and no types, so only the default chain is built.
        boolean containsFlag = (params != null && params.containsKey(DecodeHintType.TRY_HARDER));

        Vector types = ((params == null) ? null : ((Vector) params.get(DecodeHintType.POSSIBLE_FORMATS)));

        handlers = new Vector();

        if (types != null) {
            boolean containsTypeC = (types.contains(BarcodeFormat.UPC_E)
                    || types.contains(BarcodeFormat.UPC_A)
                    || types.contains(BarcodeFormat.EAN_8)
                    || types.contains(BarcodeFormat.EAN_13)
                    || types.contains(BarcodeFormat.CODE_93)
                    || types.contains(BarcodeFormat.CODE_39)
                    || types.contains(BarcodeFormat.ITF)
                    || types.contains(BarcodeFormat.RSS_14));

            if (containsTypeC && !containsFlag) {
                handlers.addElement(new MultiFormatOneDReader(params));
            }
            if (types.contains(BarcodeFormat.QR_CODE)) {
                handlers.addElement(new QrReader());
            }
            if (types.contains(BarcodeFormat.DATA_MATRIX)) {
                handlers.addElement(new MatrixDecoder());
            }
            if (types.contains(BarcodeFormat.PDF_417)) {
                handlers.addElement(new ExtraHandler());
            }
            if (containsTypeC && containsFlag) {
                handlers.addElement(new MultiFormatOneDReader(params));
            }
        }

        // create defaults if no handler was selected.
        if (handlers.isEmpty()) {
            if (!containsFlag) {
                handlers.addElement(new MultiFormatOneDReader(params));
            }
            handlers.addElement(new QrReader());
            if (containsFlag) {
                handlers.addElement(new MultiFormatOneDReader(params));
            }
        }
    }

    /**
     * Each DecodeException passes to the next handler; any other exception propagates at once. If
     * every handler fails, NotFoundException is thrown.
     */
    private MediaPart dispatch(BinaryBitmap r) throws DecodeException {
        int size = handlers.size();
        for (int i = 0; i < size; i++) {
            Reader handler = (Reader) handlers.elementAt(i);

            try {
                MediaPart res = handler.decode(r, params);
                return res;
            } catch (DecodeException ex) {
                // try another handler
            }
        }

        throw NotFoundException.getInstance();
    }

}
