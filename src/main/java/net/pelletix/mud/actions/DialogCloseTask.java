package net.pelletix.mud.actions;

/**
 * Closes the associated dialog. This is used by ResourceDownloader to close
 * the downloading dialog after the download has finished, by posting this
 * object to the execution context.
 * 
 */
final class DialogCloseTask implements Runnable{
	
	/**
	 * The downloader whose dialog is closed; it is read through ResourceDownloader.getDialog.
	 */
	private final ResourceDownloader downloader;
	
	DialogCloseTask(final ResourceDownloader downloader){
	    this.downloader = downloader;
	}

	/**
	 * Runs when the execution context runs the posted task.
	 */
	public final void run(){
	    ResourceDownloader.getDialog(downloader).dispose();
	}
	
	
}
