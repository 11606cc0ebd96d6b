package unnamed;

public final class TagDecoder {

    private DecodeListener callback;

    private byte[] tagData = null;

    private boolean cancelled = false;

    private ParamMap scanResult;
    Dialog progressDialog = null;
    private DecodeTask decodeTask = null;

    public TagDecoder(DecodeListener callback) {
        this.callback = callback;
    }

    public final void setScanResult(ParamMap scanResult) {
        this.scanResult = scanResult;
    }

    public final void start4() {
        this.runDecoder();
    }

    public final void release() {
        // Set before the fields are nulled so pending handlers see cancellation and skip the
        // callback.
        this.cancelled = true;
        this.tagData = null;
        this.callback = null;
        this.progressDialog = null;
        this.decodeTask = null;
        this.scanResult = null;
    }

    private void runDecoder() {
        this.cancelled = false;
        this.decodeTask = DecodeTask.create(this);

        StyleSet ss1 = WidgetStyles.getPrimaryStyle(this.scanResult);
        StyleSet ss2 = WidgetStyles.getSecondaryStyle(this.scanResult);
        StyleSet ss3 = WidgetStyles.getBaseStyle(this.scanResult);
        this.decodeTask.setStyles(ss1, ss3, ss2);

        this.decodeTask.start();
    }

    public final void onDecodeError(DecodeTask task, Exception err) {
        task.stop();
        this.callback.onFailed();
    }

    public final void onDecodeAborted(DecodeTask task) {
        task.stop();
        this.callback.onCancelled();
    }

    public final void onDecodeResult(DecodeTask task, byte[] result) {
        task.stop();

        // A null result stops the task without notifying the callback, so the listener hears
        // nothing.
        if (result != null) {
            this.tagData = result;
            // Both the posted task and the worker thread read tagData, so it must be set before
            // either starts.
            TaskExecutor.getInstance().post(new ResultPostTask(this));
            (new Thread(new DecodeWorker(this))).start();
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
                    decoder2.callback.onCancelled();
                    return;
                }

                // Retrying resets cancelled and builds a fresh DecodeTask with the same scan
                // result.
                decoder2.runDecoder(); // try again
                return;
            }

            decoder2.callback.onDecoded(text2);
        }
    }

    static DecodeListener getCallback(TagDecoder decoder) {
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
        decoder2.progressDialog = new Dialog(Localizer.getInstance().getString("tags.title.decode", "tags.title.decode"), "spinner");

        StyleSet colorStyle = WidgetStyles.getColorStyle(decoder2.scanResult);
        StyleSet layoutStyle = WidgetStyles.getLayoutStyle(decoder2.scanResult);

        decoder2.progressDialog.setStyle(layoutStyle);
        decoder2.progressDialog.setColor(colorStyle.color);

        TextItem cancelItem = new TextItem(Localizer.getInstance().getString("builtin.cmd.cancel",
                "builtin.cmd.cancel"));
        decoder2.progressDialog.append(new TextItem(""));
        decoder2.progressDialog.append(new TextItem(" "));
        decoder2.progressDialog.append(cancelItem);
        decoder2.progressDialog.addCommand(cancelItem);

        // the dialog returns the item that was chosen
        if (cancelItem.equals(decoder2.progressDialog.showModal())) {
            decoder2.cancelled = true;
            decoder2.callback.onCancelled(); // cancel action
        }
    }
}
