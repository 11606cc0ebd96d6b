package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStoreException;

import net.pelletix.app.MobileUrbanDramaMidlet;

/**
 * This class is responsible for displaying a progress bar while downloading a
 * configuration.
 */
public final class DownloadScreen extends ThreadCheckedWindow implements
        Runnable, ArrayNode, TextElement {

    /**
     * Total size of the chosen version's files in whole megabytes, rounded down. It is passed to
     * findStorageDirectory to pick a location with enough room.
     */
    private long totalSize;

    /** The localized string text for download ok message */
    private String downloadDoneText;

    /** The localized string text for download error message */
    private String downloadErrorText;

    /** The localized string text for the bliperror message */
    private String bliperrorText;

    /** The localized title for the window */
    private String title;

    /**
     * The localized title for the waiting while pausing or beginning to download
     */
    private String waitTitle;

    /** The textcontainer for the info text while waiting */
    protected LabelElement infoPanel;

    private BoxElement titleLabel;

    /** The progressbar for the file being downloaded */
    private ProgressBar progressBar = null;

    /** The progressbar for the total program download */
    private ProgressBar totalProgressBar = null;

    /** The empty command button */
    private NamedValue emptyCommand;

    /** The start command button */
    private NamedValue startCommand;

    /** The cancel command button */
    private NamedValue cancelCommand;

    /** The pause command button */
    private NamedValue pauseCommand;

    /** The continue command button */
    private NamedValue continueCommand;

    /** The number of files completed - used for calculating the total progress */
    private int completedCount = 0;

    /** The application running in midlet mode */
    private MobileUrbanDramaMidlet midlet;

    /** Have we sent the startcommando! */
    private boolean started = false;

    /** The configuration callback used to alert that the download is completed */
    private ConfigurationListener configCallback = null;

    /** The ServiceSender used for downloading the files */
    private ServiceSender downloader = null;

    /** The Drama object for the program being downloaded */
    private Drama configuration = null;

    /** Hashtable containing the files to download */
    private Hashtable files = new Hashtable();

    /**
     * Boolean indicating if there are files to download; false when the
     * configuration has none
     */
    private boolean downloadOk = true;

    /**
     * Throws ConfigurationException when the user declines the payment prompt. If the chosen
     * version has no files, no UI or downloader is built and downloadOk is set to false.
     */
    private DownloadScreen(Drama config, DramaConfig dc,
            MobileUrbanDramaMidlet midlet, ConfigurationListener configCallback)
            throws ConfigurationException {
        super();
        this.downloadDoneText = Localization.getInstance().getString(
                "conf.msg.downloaddone", "conf.msg.downloaddone");
        this.downloadErrorText = Localization.getInstance().getString(
                "conf.msg.downloaderror", "conf.msg.downloaderror");
        this.bliperrorText = Localization.getInstance().getString(
                "conf.msg.bliperror", "conf.msg.bliperror");

        this.configuration = config;
        this.configCallback = configCallback;

        setModal(false);
        this.midlet = midlet;
        this.title = Localization
                .getInstance()
                .getString("conf.title", "conf.title");
        this.waitTitle = Localization.getInstance().getString(
                "conf.title.wait", "conf.title.wait");
        // The table values are ResourceParser objects; their sizes are summed below.
        this.files = config.getItemsForVersion(dc.getTitle());

        long totalSize = 0;
        for (Enumeration enu = this.files.elements(); enu.hasMoreElements();) {
            totalSize += ((ResourceParser) enu.nextElement()).getSize();
        }
        // Size in megabytes
        this.totalSize = totalSize / 1048576L;

        if (!this.files.isEmpty()) {
            String okKey = config.getName() + "_download_ok";
            try {
                // The prompt is shown unless the stored flag for this drama name is exactly "yes".
                // Accepting stores "yes", so the prompt appears only until the user has once
                // agreed.
                if (!DramaManager.getInstance().getAppModel().contains(okKey)
                        || !DramaManager.getInstance().getAppModel()
                                .getString(okKey).equals("yes")) {
                    StringBuffer alertText = new StringBuffer();
                    alertText
                            .append(Localization.getInstance().getString(
                                    "conf.msg.alertpayment.pre",
                                    "conf.msg.alertpayment.pre"));
                    alertText.append(" ");
                    alertText.append(config.getModel());
                    alertText.append(" ");
                    alertText.append(Localization.getInstance().getString(
                            "conf.msg.alertpayment.post",
                            "conf.msg.alertpayment.post"));
                    if (!ConfirmDialog.confirm(alertText.toString())) {
                        // Propagates out of the constructor. start() catches it and calls
                        // ConfigurationFailed on the callback.
                        throw new ConfigurationException(
                                "User declined payment for download");
                    }
                    DramaManager.getInstance().getAppModel().put(okKey, "yes");
                }
            } catch (RecordStoreException se) {
                se.printStackTrace();
            }

            this.downloader = new ServiceSender(false, this);
            this.setTitle(title);
            this.setLayout(new BorderLayoutManager());
            this.addActionListener(this);
            this.infoPanel = new LabelElement(this.waitTitle, 3,
                    40);
            this.infoPanel.getStyle().setTransparency(0);
            this.infoPanel.getStyle().setBorder(Border.getDefault());
            this.infoPanel.setFocusable(false);
            this.infoPanel.setVisible(false);
            this.add("North", this.infoPanel);

            Widget contentPanel = new Widget(new StackLayout(2));
            this.add("Center", contentPanel);

            // White is used when the "Progress" resource is missing or its lookup throws. Any
            // exception here is swallowed.
            int bgColor = 0x00FFFFFF;
            try {
                bgColor = UIManager.getInstance().getAttribute("Progress", "")
                        .getBackgroundColor();
            } catch (Exception e) {
            }

            this.progressBar = new ProgressBar();
            this.progressBar.getStyle().setBorder(Border.getDefault());
            this.progressBar.getStyle().setMargin(0, 0, 0, 0);
            this.progressBar.getStyle().setPadding(0, 0, 0, 0);
            // A limit of 100 matches the percentages computed in onProgress and onFileDone.
            this.progressBar.getStyle().setTransparency(100);
            this.progressBar.getStyle().setBackgroundColor(bgColor);

            String titleString = Localization.getInstance().getString(
                    "conf.title.downloader", "conf.title.downloader");
            titleLabel = new BoxElement(titleString);
            titleLabel.setAlignment(4);
            contentPanel.add(titleLabel);

            contentPanel.add(this.progressBar);

            this.totalProgressBar = new ProgressBar();
            this.totalProgressBar.getStyle().setBorder(Border.getDefault());
            this.totalProgressBar.getStyle().setMargin(0, 0, 0, 0);
            this.totalProgressBar.getStyle().setPadding(0, 0, 0, 0);
            this.totalProgressBar.getStyle().setTransparency(100);
            this.totalProgressBar.getStyle().setBackgroundColor(bgColor);

            contentPanel.add(this.totalProgressBar);

            String commandTitle = Localization.getInstance().getString(
                    "conf.cmd.start", "conf.cmd.start");
            this.startCommand = new NamedValue(commandTitle);

            commandTitle = Localization.getInstance().getString(
                    "conf.cmd.continue", "conf.cmd.continue");
            this.continueCommand = new NamedValue(commandTitle);

            commandTitle = Localization.getInstance().getString(
                    "conf.cmd.pause", "conf.cmd.pause");
            this.pauseCommand = new NamedValue(commandTitle);

            commandTitle = Localization.getInstance().getString(
                    "conf.cmd.cancel", "conf.cmd.cancel");
            this.cancelCommand = new NamedValue(commandTitle);

            //hack to insert three commands
            this.emptyCommand = new NamedValue("");

            // Installs cancel, pause and the empty command in slots 0 to 2. The empty command only
            // fills the third slot.
            this.showDownloadingScreen();
        } else {
            // prepareDownload treats this case as success without fetching anything or choosing a
            // storage directory branch.
            this.downloadOk = false;
        }
    }

    /**
     * Start downloading a program unless it has already been downloaded.
     * 
     * @param config the program to download
     * @param midlet the UrbanDrama midlet
     * @param configCallback the ConfigurationListener to call when done
     *            downloading
     * @param simpleTypes whether to show the intro text in an info dialog
     *            instead of the intro alert
     * @return whether the program was already downloaded
     */
    public static boolean start(Drama config, MobileUrbanDramaMidlet midlet,
            ConfigurationListener configCallback, boolean simpleTypes) {
        // The returned value is the stored flag read before any work. When it is false, a download
        // is started and false is returned, whatever the download's outcome.
        DramaInformation info = DramaManager.getInstance().loadDramaInfo(config);
        boolean downloaded = info.isDownloaded();

        if (!downloaded) {
        	DebugLog.begin();
        	
        	// Select the version to download
            DramaConfig dramaConfig;
            Vector dramaConfigs = config.getVersions();
            // The chooser appears only when there is more than one version. getVersions() must not
            // be empty, because firstElement throws NoSuchElementException on an empty Vector.
            if (dramaConfigs.size() > 1) {
                VersionChooser chooser = new VersionChooser(dramaConfigs);
                chooser.showAndWait();
                dramaConfig = chooser.getSelected();
            } else {
                dramaConfig = (DramaConfig) dramaConfigs.firstElement();
            }
            DramaInformation versionInfo = DramaManager.getInstance().loadDramaInfo(config);
            // The chosen version is persisted before the download begins, so it is recorded even
            // if construction fails.
            versionInfo.setVersion(dramaConfig.getTitle());
            DramaManager.getInstance().saveDramaInfo(versionInfo);

            DramaConfig dc = dramaConfig;
            try {
                String downloadedKey = config.getName() + "_download_ok";
                try {
                    // The intro is skipped only when the flag is "yes". This is the same key that
                    // the constructor's payment prompt checks.
                    if (DramaManager.getInstance().getAppModel().contains(
                            downloadedKey)
                            && DramaManager.getInstance().getAppModel()
                                    .getString(downloadedKey).equals("yes")) {

                    } else {
                        if (!simpleTypes) {
                            InfoDialog.showMessage(Localization.getInstance().getString(
                                    "mus.intro.msg", "mus.intro.msg"), Localization
                                    .getInstance().getString("mus.intro.title",
                                            "mus.intro.title"), "");
                            DramaManager.getInstance().getAppModel().put(
                                    downloadedKey, "true");
                        } else {
                            InfoDialog
                                    .display(Localization
                                            .getInstance()
                                            .getString(
                                                    "conf.msg.introtext",
                                                    "conf.msg.introtext"));
                        }
                    }
                } catch (RecordStoreException se) {
                    se.printStackTrace();
                }

                // The constructor may block on the payment confirmation before the download thread
                // is started.
                DownloadScreen downScreen = new DownloadScreen(config, dc,
                        midlet, configCallback);
                downScreen.startDownload();
            } catch (ConfigurationException cae) {
                System.out.println("Konfigurationen fejlede: "
                        + cae.getMessage());
                if (configCallback != null) {
                    configCallback.ConfigurationFailed();
                }
            }
            DebugLog.end();
        }

        return downloaded;
    }

    /**
     * Create and start a new download thread, then show this screen on the
     * main thread.
     */
    private void startDownload() {
        // started is set before the thread starts, so a cancel during the run goes to the
        // downloader instead of exiting.
        Thread downloadThread = new Thread(this);
        this.started = true;
        downloadThread.start();
        // showAndWait is called only on the main thread. From any other thread, showing the screen
        // is posted there instead.
        if (ExecutionContext.getInstance().isMainThread()) {
            this.showAndWait();
        } else {
            StartDownloadTask runTask = new StartDownloadTask(this);
            ExecutionContext.getInstance().post(runTask);
        }
    }

    /**
     * Executes the download, closes this screen and reports the result to the
     * callback, or exits the MIDlet when the download failed.
     */
    public final void run() {
        try {
            // This runs on the download thread. The screen must be closed on the main thread, so
            // the close is posted when needed.
            boolean success = prepareDownload(this.configuration);
            if (ExecutionContext.getInstance().isMainThread()) {
                this.dispose();
            } else {
                DownloadTask finish = new DownloadTask(this);
                ExecutionContext.getInstance().post(finish);
            }
            // The callback runs on the download thread, possibly before the posted close has
            // executed. configCallback must be non-null on the success path, and failure exits the
            // MIDlet.
            if (success) {
                this.configCallback.ConfigurationComplete(this.configuration);
            } else {
                midlet.exitMIDlet();
            }
        } catch (RuntimeException rex) {
            rex.printStackTrace();
            throw rex;
        }
    }

    /**
     * Method to prepare and perform the actual download
     * 
     * @param config
     */
    private boolean prepareDownload(Drama config) {
        boolean succeeded = false;
        DramaInformation info = DramaManager.getInstance().loadDramaInfo(config);
        try {
            System.out.println("Before chooseRoot()");
            // An empty result means no location was found. The no-space dialog is then shown and
            // the result stays false.
            String directory = FileStorage.getInstance().findStorageDirectory(
                    this.totalSize, config.getDramaId());
            info.setDirectory(directory);
            DramaManager.getInstance().saveDramaInfo(info);

            if (this.downloadOk) {
                System.out.println("Before fetchFiles()" + directory);
                if (!directory.equals("")) {
                    String root = directory;
                    String pathS = "";
                    Drama c = this.configuration;
                    succeeded = this.downloader.downloadAll(this.files, root, pathS,
                            c.getBaseUrl());
                    refresh();
                    System.out.println("fetchFiles returns: " + succeeded);

                    // This flag is what a later start() reads to decide whether the program is
                    // already downloaded.
                    info.setDownloaded(succeeded);

                    clear();

                    if (!succeeded) {
                        InfoDialog dialog = new InfoDialog(downloadErrorText);
                        dialog.show();
                    }
                } else {
                    InfoDialog dialog = new InfoDialog(Localization.getInstance()
                            .getString("conf.msg.nospace",
                                    "conf.msg.nospace"));
                    dialog.show();
                }
            } else {
                // No files for this version counts as a completed download.
                succeeded = true;
                info.setDownloaded(true);
            }
        } finally {
            // The save is done in finally, so the directory and the downloaded flag are stored
            // even if fetching throws.
            DramaManager.getInstance().saveDramaInfo(info);
        }

        return succeeded;
    }

    /***********************************************************************
     * ArrayNode implementation
     **********************************************************************/

    /**
     * Called when an element is shown. Does nothing.
     * 
     * @param subject the element being shown
     */
    public final void updateSelection(Element subject) {
    }

    /**
     * Called when an element is hidden. Does nothing.
     * 
     * @param subject the element being hidden
     */
    public final void commitEdit(Element subject) {
    }

    /**
     * Called by the download connector to report the download progress.
     * 
     * @param currentBytes the bytes downloaded so far
     * @param totalBytes the total bytes to be downloaded
     */
    public final void onProgress(int currentBytes, long totalBytes) {
        // Only report at whole tens of percent
        float fProgress = (float) currentBytes / totalBytes;
        // Float division, then truncation. For example, 512 of 2048 bytes gives 25 and is skipped,
        // while 1024 of 2048 gives 50 and is posted. totalBytes must be positive for a meaningful
        // value.
        byte progress = (byte) (100 * fProgress);
        if (progress % 10 != 0) {
            return;
        }

        // Posted so that the progress bar is changed only on the main thread.
        ExecutionContext.getInstance().post(new ByteRunnable(this, progress));
    }

    /**
     * Show a message text to the user.
     * 
     * @param message the message
     */
    public final void showMessage(String message) {
        // Posted so that the message is shown on the main thread, whichever thread reports it.
        ExecutionContext.getInstance().post(new StringRunnable(this, message));
    }

    /***********************************************************************
     * TextElement implementation
     **********************************************************************/

    /**
     * Called when the user triggers one of the screen's commands.
     * 
     * @param event the command event that was triggered
     */
    public final void actionPerformed(ElementList event) {
        // Commands are matched by identity against the instances created in the constructor.
        if (event.getSource() == this.startCommand) {
            this.showDownloadingScreen();
            System.out.println("Starting...");
            this.started = true;
            this.startDownload();
        } else if (event.getSource() == this.cancelCommand) {
            // The download is paused while the confirmation is open. Declining resumes it.
            this.downloader.pause();
            ConfirmDialog dialog = new ConfirmDialog(
                    this.cancelCommand.getName() + "?", false);
            if (!dialog.awaitAnswer()) {
                this.downloader.resume();
            } else {
                // Once started, cancelling is left to the downloader. run() closes the screen when
                // prepareDownload returns.
                if (this.started) {
                    this.downloader.cancel();
                } else {
                    dispose();
                    midlet.exitMIDlet();
                }
            }
        } else if (event.getSource() == this.pauseCommand) {
            this.downloader.pause();
            System.out.println("continueDownloading!!!");
            this.clear();
            // Replaces pause with continue in slot 1. The empty command keeps the count at three.
            this.addCommand(this.cancelCommand, 0);
            this.addCommand(this.continueCommand, 1);
            this.addCommand(this.emptyCommand, 2);
        } else if (event.getSource() == this.continueCommand) {
            this.downloader.resume();
            this.showDownloadingScreen();
        }
    }

    /**
     * Shows the command set used while downloading: cancel, pause, empty. It is called from the
     * constructor, on start and on continue.
     */
    private void showDownloadingScreen() {
        System.out.println("downloadingScreen!");
        this.clear();
        this.addCommand(this.cancelCommand, 0);
        this.addCommand(this.pauseCommand, 1);
        this.addCommand(this.emptyCommand, 2);
    }

    public final void onDisconnect() {
        showMessage(Localization.getInstance().getString(
                "conf.msg.downloaddisconnect",
                "conf.msg.downloaddisconnect"));
    }

    public final void onError() {
        InfoDialog dialog = new InfoDialog(this.bliperrorText);
        // Unlike onDone and onDisconnect, this shows its dialog directly on the calling thread
        // instead of posting it.
        dialog.showAndWait();
    }

    public final void onDone() {
        showMessage(this.downloadDoneText);
    }

    public final void onFileDone() {
        // files is non-empty whenever the downloader exists, so the division is safe. For example,
        // 3 of 8 files gives 37, truncated from 37.5.
        this.completedCount++;
        int percentProgress = (int) (100 * (((float) this.completedCount) / this.files
                .size()));
        ExecutionContext.getInstance().post(
                new ProgressUpdate(this, percentProgress));
    }

    /** Gives the progress tasks access to the file progress bar. */
    static ProgressBar getProgressBar(DownloadScreen screen) {
        // Static accessors let the posted progress tasks reach the private progress bars.
        return screen.progressBar;
    }

    /** Gives the progress tasks access to the total progress bar. */
    static ProgressBar getTotalProgressBar(DownloadScreen screen) {
        return screen.totalProgressBar;
    }
}
