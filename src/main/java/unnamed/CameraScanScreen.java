/*
 * Shows a camera preview screen with scan and cancel commands and reports what happens to a
 * TagDecoder listener. create picks a capture locator from platform support, and the private
 * constructor builds the player through createPlayer, which caches it in the player field and
 * sends creation errors to the listener. show sizes and starts the preview, and hide stops it,
 * closes the player and drops its references, so a hidden screen cannot be shown again. The scan
 * command starts a ScanTask thread, and the package-level static accessors give other classes the
 * player, video control and listener of a given screen.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class CameraScanScreen implements TextElement {

        private Screen form;
        private NamedValue scanCommand;
        private NamedValue cancelCommand;
        private NamedValue spacerCommand;
        private Player player;
        private VideoControl videoControl;
        private VideoPreview preview;
        private TagDecoder listener = null;
        private String captureLocator = "";
        private static Boolean cameraAvailable = null;

        /**
         * Get a screen that shows the camera view for scanning tags.
         *
         * @param listener     the listener to be notified for decoding events
         * @return the capture screen to display
         */
        public static CameraScanScreen create(final TagDecoder listener) {

                // With no capture support the locator is null, so createPlayer picks one from the
                // supported content types, falling back to video when none mentions image.
                if (!Platform.supportsCapture()) {
                        return new CameraScanScreen(listener, null);
                }

                // Video capture is used when the platform offers it; otherwise image capture is
                // asked for directly.
                if (Platform.supportsVideoCapture()) {

                        return new CameraScanScreen(listener, "capture://video");

                } else {

                        return new CameraScanScreen(listener, "capture://image");
                }
        }

        private CameraScanScreen(final TagDecoder listener, String locator) {

                this.listener = listener;
                this.captureLocator = locator;
                // listener and captureLocator must be assigned first, because createPlayer reads
                // the locator and reports failures to the listener.
                // A screen whose player failed has told its listener, and keeps no form, so it is
                // never shown.
                if (createPlayer() == null) {
                        return;
                }
                // This call returns the player cached by the call above, so no second capture
                // device is opened.
                preview = new VideoPreview(createPlayer());

                // Commands
                scanCommand = new NamedValue(Localization.getInstance().getString("tags.cmd.scan", "tags.cmd.scan"));
                cancelCommand = new NamedValue(Localization.getInstance().getString("builtin.cmd.cancel", "builtin.cmd.cancel"));
                // The empty-named command sits between scan and cancel, and actionPerformed
                // ignores it.
                spacerCommand = new NamedValue("");
                form = new Screen("Scanner");

                StackLayout layout = new StackLayout(2);

                form.setLayout(layout);
                // This screen handles its own commands; actionPerformed removes it again after the
                // first scan or cancel.
                form.addActionListener(this);
                form.addCommand(scanCommand);
                form.addCommand(spacerCommand);
                form.addCommand(cancelCommand);

        }

        /**
         * See whether the core capture services will be available.
         */
        public static boolean isCameraSupported() {
                // Platform type 2 always reports no camera, overriding any cached result.
                if (Platform.getType() == 2) {
                        cameraAvailable = new Boolean(false);
                }

                // The probe result is kept in the static field, so later calls skip opening a
                // player.
                if (cameraAvailable == null) {
                        try {

                                // Need to check for having camera access
                                Player player = null;
                                try {
                                        // Image capture is tried first, then video; the probe
                                        // player is closed at once because only whether it can be
                                        // created matters.
                                        player = Manager.createPlayer("capture://image");
                                } catch (Exception nie) {
                                        try {
                                                player = Manager.createPlayer("capture://video");
                                        } catch (Exception e) {
                                                System.out.println("Get camera device failed!");
                                                cameraAvailable = new Boolean(false);
                                                return false;
                                        }
                                }

                                if (player != null) {
                                        player.close();
                                }
                                cameraAvailable = new Boolean(true);

                        } catch (SecurityException noExternalAccess) {
                                // do nothing
                        }

                }

                // A SecurityException leaves the cache null, so this returns false and the next
                // call probes again.
                return cameraAvailable != null && cameraAvailable.booleanValue();

        }

        public void applyStyles(final ActionPair titleStyle,
                        final ActionPair formStyle, final ActionPair textStyle) {

                // The title style's focused value sets the accent and its normal value the title
                // text; the form style sets the background and the text style the border.
                form.setAccentColor(titleStyle.focusedStyle);
                form.setTitleForeground(titleStyle.normalStyle);

                form.setBaseBackground(formStyle.normalStyle);
                form.setBorder(textStyle.normalStyle);
        }

        public void show() {

                // Expects the form built by the constructor. The form is shown and revalidated
                // before its size is read, because the scale below depends on that size.
                form.setEnabled(true);

                form.show();

                // Scale the preview to fit the display, keeping its aspect ratio
                Extent size = new Extent();
                form.revalidate();
                int width = form.getWidth();
                int height = form.getHeight();
                int displayHeight = ExecutionContext.getInstance().getScreenHeight();
                int displayWidth = ExecutionContext.getInstance().getScreenWidth();
                float scale;
                // Compares aspect ratios with a 10-pixel margin on each display axis: for a
                // 200x300 form on a 250x330 display, 240/320 = 0.75 exceeds 200/300 = 0.667, so
                // height limits and scale = 320/300 ≈ 1.067, giving 213x320.
                if (((float) displayWidth - 10) / (displayHeight - 10) > (float) width / height) {
                        scale = ((float) displayHeight - 10) / height;
                } else {
                        scale = ((float) displayWidth - 10) / width;
                }
                size.setWidth(new Float(scale * width).intValue());
                size.setHeight(new Float(scale * height).intValue());

                preview.setSize(size);
                // The preview is added and started only after its size has been set.
                form.add(preview);
                preview.start();


        }

        public void hide() {

                // The preview is stopped before the player is closed, and only then are references
                // dropped.
                // A screen whose player failed in the constructor has no form to hide.
                if (form == null) {
                        return;
                }
                form.setEnabled(false);

                stopPreview();

                releasePreview(this);
                // The player is closed only if it is not closed already; the field is then
                // cleared, so createPlayer would open a new one.
                if (getPlayer(this).getState() != Player.CLOSED) {
                        getPlayer(this).close();
                }
                player = null;
                form.remove(this.preview);
                // With form cleared, any later hide call returns early.
                this.form = null;
                this.preview = null;
                this.listener = null;
        }


        private void stopPreview() {

                try {

                        // The preview is stopped only while the player is running; a
                        // NullPointerException here is printed and ignored.
                        if (player != null && player.getState() == Player.STARTED) {
                                preview.stop();
                        }

                } catch (NullPointerException ex) {
                        ex.printStackTrace();
                }

        }

        private void notifyCancel() {
                // Reports the abort to the listener with this screen as the source.
                listener.onDecodeAborted(this);
        }

        private Player createPlayer() {

                // Returns the cached player, so repeated calls reuse one device until hide clears
                // the field.
                if (player != null) {
                        return player;
                }
                // Without a locator, image capture is used if a supported capture type contains
                // "image". Video is used only if the locator is still null.
                if (captureLocator == null || "".equals(captureLocator)) {
                        // Lists the content types for the capture protocol; each is printed, and
                        // the first one containing image selects image capture.
                        String[] contentTypes = Manager.getSupportedContentTypes("capture");
                        if (contentTypes.length == 0) {
                                System.out.println("No capture protocol defined");
                        }
                        for (int i = 0; i < contentTypes.length; i++) {
                                System.out.println(contentTypes[i]);
                                if (contentTypes[i].indexOf("image") != -1) {
                                        captureLocator = "capture://image";
                                        break;
                                }
                        }
                        if (captureLocator == null) {
                                captureLocator = "capture://video";
                        }
                }
                try {
                        System.out.println("Creating new player object: " + captureLocator);
                        player = Manager.createPlayer(captureLocator);

                        // The player is realized here because the VideoControl is read from it
                        // after this block.
                        player.realize();

                        try {

                                // Attaching the player and its video to AdvancedMultimedia is
                                // optional: any Throwable, including a missing class, is logged
                                // and creation goes on.
                                AdvancedMultimedia.init();
                                AdvancedMultimedia.attachPlayer(player);
                                AdvancedMultimedia.init();
                                AdvancedMultimedia.attachVideo(player);

                        } catch (Throwable notSupported) {

                                System.err.println("AdvancedMultimediaManager is not supported");

                        }

                } catch (Exception capNotSupported) {
                        // Player creation failures go to the listener rather than to the caller.
                        // A player made before the failure is closed, and the screen gets none.
                        if (player != null) {
                                player.close();
                                player = null;
                        }
                        this.listener.onDecodeError(this, capNotSupported);
                        return null;
                }
                // Reached only after the player was created; getControl gives null if the player
                // offers no VideoControl.
                videoControl = (VideoControl) player.getControl("VideoControl");

                return player;
        }

        public CameraScanScreen asScreen() {
                return this;
        }

        public void actionPerformed(ElementList event) {

                // Only scan and cancel commands
                if (event.getSource() == spacerCommand) {

                        // Do nothing

                } else {

                        // Removing the listener first means each screen handles only one scan or
                        // cancel; the spacer command leaves it registered.
                        form.removeActionListener(this);

                        if (event.getSource() == scanCommand) {

                                // Decode on a separate thread
                                Thread scanThread = new Thread(new ScanTask(this));
                                // Decoding runs on its own thread so the event handler returns at
                                // once; ScanTask is given this screen.
                                scanThread.start();

                        } else if (event.getSource() == cancelCommand) {

                                notifyCancel();

                        }
                }
        }

        /**
         * These static accessors let other classes in the package reach a screen's private state
         * by passing the instance.
         */
        static Player getPlayer(final CameraScanScreen self) {
                return self.player;
        }

        static VideoControl getVideoControl(final CameraScanScreen self) {
                return self.videoControl;
        }

        static void releasePreview(final CameraScanScreen self) {
                self.stopPreview();
        }

        static void cancelFrom(final CameraScanScreen self) {
                self.notifyCancel();
        }

        static TagDecoder getListener(final CameraScanScreen self) {
                return self.listener;
        }
}
