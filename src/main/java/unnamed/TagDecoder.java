package unnamed;

public final class TagDecoder {

    private ScanListener callback;

    private byte[] tagData = null;

    private boolean cancelled = false;

    private ParameterMap scanResult;
    RequestListener progressDialog = null;
    private CameraScanScreen decodeTask = null;

    public TagDecoder(ScanListener callback) {
        this.callback = callback;
    }

    public final void setScanResult(ParameterMap scanResult) {
        this.scanResult = scanResult;
    }

    public final void start4() {
        this.runDecoder();
    }

    public final void release() {
        // Set before the fields are nulled so pending handlers see cancellation and skip the
        // callback.
        this.cancelled = true;
        if (this.decodeTask != null) {
            this.decodeTask.hide();
        }
        this.tagData = null;
        this.callback = null;
        this.progressDialog = null;
        this.decodeTask = null;
        this.scanResult = null;
    }

    private void runDecoder() {
        this.cancelled = false;
        this.decodeTask = CameraScanScreen.create(this);
        // A camera that could not be opened has ended the scan through onDecodeError already.
        if (CameraScanScreen.getPlayer(this.decodeTask) == null) {
            return;
        }

        ActionPair ss1 = WidgetStyles.title(this.scanResult);
        ActionPair ss2 = WidgetStyles.text(this.scanResult);
        ActionPair ss3 = WidgetStyles.form(this.scanResult);
        this.decodeTask.layoutItems(ss1, ss3, ss2);

        this.decodeTask.show();
    }

    public final void onDecodeError(CameraScanScreen task, Exception err) {
        task.hide();
        // A released decoder has no callback left; its scan has ended already.
        if (this.cancelled) {
            return;
        }
        this.callback.onScanEnded();
    }

    public final void onDecodeAborted(CameraScanScreen task) {
        task.hide();
        if (this.cancelled) {
            return;
        }
        this.callback.onScanEnded();
    }

    public final void onDecodeResult(CameraScanScreen task, byte[] result) {
        task.hide();

        // A null result stops the task without notifying the callback, so the listener hears
        // nothing.
        if (result != null) {
            this.tagData = result;
            // Both the posted task and the worker thread read tagData, so it must be set before
            // either starts.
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
        String text2 = text;
        TagDecoder decoder2 = decoder;

        // A decoder released or cancelled from the dialog ignores late text, so the callback is
        // not reached after release nulls it.
        if (!decoder.cancelled) {
            // Null and empty text both count as a failed decode and prompt the user to retry.
            if (text == null || text.equals("")) {
                boolean retry = AlertDialogs.confirm("Error", "The scanned tag could not be decoded",
                        "Retry", "Cancel");
                if (!retry) {
                    decoder2.callback.onScanEnded();
                    return;
                }

                // Retrying resets cancelled and builds a fresh DecodeTask with the same scan
                // result.
                decoder2.runDecoder(); // try again
                return;
            }

            decoder2.callback.onTagFound(text2);
        }
    }

    static ScanListener getCallback(TagDecoder decoder) {
        return decoder.callback;
    }

    /**
     * Always returns null whatever data is passed; only the decoder's tagData field is cleared.
     */
    static byte[] clearTagData(TagDecoder decoder, byte[] data) {
        decoder.tagData = null;
        return null;
    }

    static void showDecodeDialog(TagDecoder decoder) {
        TagDecoder decoder2 = decoder;
        ByteSink bs = new ByteSink();
        // With no tag data or a disabled platform, the sink is finished empty.
        if (decoder2.tagData != null) {
            if (!Platform.isDisabled()) {
                bs.write(ByteUtils.encode(decoder2.tagData, 0, decoder2.tagData.length));
            }
        }

        bs.finish();
        decoder2.progressDialog = new RequestListener(Localization.getInstance().getString("tags.title.decode", "tags.title.decode"), "spinner");

        ActionPair colorStyle = WidgetStyles.menu(decoder2.scanResult);
        ActionPair layoutStyle = WidgetStyles.animatedWait(decoder2.scanResult);

        decoder2.progressDialog.applyStyles(layoutStyle);
        decoder2.progressDialog.setAccentColor(colorStyle.normalStyle);

        NamedValue cancelItem = new NamedValue(Localization.getInstance().getString("builtin.cmd.cancel",
                "builtin.cmd.cancel"));
        decoder2.progressDialog.addCommand(new NamedValue(""));
        decoder2.progressDialog.addCommand(new NamedValue(" "));
        decoder2.progressDialog.addCommand(cancelItem);
        decoder2.progressDialog.setCancelCommand(cancelItem);

        // the dialog returns the item that was chosen
        if (cancelItem.equals(decoder2.progressDialog.showAndWait())) {
            // A decoder released while the dialog was open has no callback left to tell.
            if (decoder2.cancelled) {
                return;
            }
            decoder2.cancelled = true;
            decoder2.callback.onScanEnded(); // cancel action
        }
    }
}
