/*
 * Runs a camera scan for a tag and reports the outcome to a ScanListener. runDecoder builds and
 * styles a CameraScanScreen, and the screen's result, error or abort callbacks hide it again. A
 * non-null result is stored in tagData, then passed to a task posted on the ExecutionContext and
 * to a task on a new thread. Those tasks use the static accessors to read the data, check
 * cancellation and report decoded text back. release marks the decoder cancelled before dropping
 * its references, so the cancelled checks keep later error, abort, text and dialog-cancel handling
 * away from the nulled callback.
 */
package unnamed;

public final class TagDecoder {

    private ScanListener callback;

    /**
     * Raw bytes of the latest scan; set by onDecodeResult and cleared by release or clearTagData.
     */
    private byte[] tagData = null;

    /**
     * Set by release or by the dialog's cancel command, and reset by each runDecoder.
     */
    private boolean cancelled = false;

    private ParameterMap style;
    RequestListener progressDialog = null;
    private CameraScanScreen scanScreen = null;

    public TagDecoder(ScanListener callback) {
        this.callback = callback;
    }

    public final void setStyle(ParameterMap style) {
        this.style = style;
    }

    public final void start() {
        this.runDecoder();
    }

    public final void release() {
        // Flagged first so that any handling that runs after this call returns before it reaches
        // the callback nulled below.
        this.cancelled = true;
        if (this.scanScreen != null) {
            this.scanScreen.hide();
        }
        this.tagData = null;
        this.callback = null;
        this.progressDialog = null;
        this.scanScreen = null;
        this.style = null;
    }

    private void runDecoder() {
        this.cancelled = false;
        this.scanScreen = CameraScanScreen.create(this);
        // A camera that could not be opened has ended the scan through onDecodeError already.
        if (CameraScanScreen.getPlayer(this.scanScreen) == null) {
            return;
        }

        ActionPair titleStyle = WidgetStyles.title(this.style);
        ActionPair textStyle = WidgetStyles.text(this.style);
        ActionPair formStyle = WidgetStyles.form(this.style);
        this.scanScreen.applyStyles(titleStyle, formStyle, textStyle);

        this.scanScreen.show();
    }

    public final void onDecodeError(CameraScanScreen screen, Exception err) {
        screen.hide();
        // A released decoder has no callback left; its scan has ended already.
        if (this.cancelled) {
            return;
        }
        this.callback.onScanEnded();
    }

    public final void onDecodeAborted(CameraScanScreen screen) {
        screen.hide();
        if (this.cancelled) {
            return;
        }
        this.callback.onScanEnded();
    }

    public final void onDecodeResult(CameraScanScreen screen, byte[] result) {
        screen.hide();

        // A null result only hides the screen, and the listener gets no call.
        if (result != null) {
            // Stored before either task starts, so both can read it through getTagData.
            this.tagData = result;
            ExecutionContext.getInstance().post(new ResultPostTask(this));
            (new Thread(new ImageDecodeTask(this))).start();
        }
    }

    static byte[] getTagData(TagDecoder decoder) {
        return decoder.tagData;
    }

    static boolean isCancelled(TagDecoder decoder) {
        return decoder.cancelled;
    }

    static void handleDecodedText(TagDecoder decoder, String text) {
        if (!decoder.cancelled) {
            // Null or empty text offers a retry; declining ends the scan, accepting rescans with
            // the same style.
            if (text == null || text.equals("")) {
                boolean retry = AlertDialogs.confirm("Error", "The scanned tag could not be decoded",
                        "Retry", "Cancel");
                if (!retry) {
                    decoder.callback.onScanEnded();
                    return;
                }

                // Retrying resets cancelled and builds a fresh CameraScanScreen with the same tag
                // style.
                decoder.runDecoder(); // try again
                return;
            }

            decoder.callback.onTagFound(text);
        }
    }

    static ScanListener getCallback(TagDecoder decoder) {
        return decoder.callback;
    }

    /**
     * The data argument is ignored; the field is cleared and null is always returned.
     */
    static byte[] clearTagData(TagDecoder decoder, byte[] data) {
        decoder.tagData = null;
        return null;
    }

    static void showDecodeDialog(TagDecoder decoder) {
        ByteSink sink = new ByteSink();
        if (decoder.tagData != null) {
            // Bytes are encoded only when data exists and the platform is enabled, but finish runs
            // in both cases.
            if (!Platform.isDisabled()) {
                sink.write(ByteUtils.encode(decoder.tagData, 0, decoder.tagData.length));
            }
        }

        sink.finish();
        decoder.progressDialog = new RequestListener(Localization.getInstance().getString("tags.title.decode", "tags.title.decode"), "spinner");

        ActionPair colorStyle = WidgetStyles.menu(decoder.style);
        ActionPair layoutStyle = WidgetStyles.animatedWait(decoder.style);

        decoder.progressDialog.applyStyles(layoutStyle);
        decoder.progressDialog.setAccentColor(colorStyle.normalStyle);

        NamedValue cancelItem = new NamedValue(Localization.getInstance().getString("builtin.cmd.cancel",
                "builtin.cmd.cancel"));
        // Commands are added in order, so cancel is the third of the three.
        decoder.progressDialog.addCommand(new NamedValue(""));
        decoder.progressDialog.addCommand(new NamedValue(" "));
        decoder.progressDialog.addCommand(cancelItem);
        decoder.progressDialog.setCancelCommand(cancelItem);

        // the dialog returns the item that was chosen
        if (cancelItem.equals(decoder.progressDialog.showAndWait())) {
            // A decoder released while the dialog was open has no callback left to tell.
            if (decoder.cancelled) {
                return;
            }
            // Marked cancelled before notifying, so a later handleDecodedText call for this scan
            // does nothing.
            decoder.cancelled = true;
            decoder.callback.onScanEnded(); // cancel action
        }
    }
}
