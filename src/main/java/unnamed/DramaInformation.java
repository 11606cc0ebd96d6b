package unnamed;

/**
 * What the phone keeps about one drama between runs: its id, the version chosen, the directory
 * its files were stored in (with a trailing "/") and whether the download finished. Kept in the
 * "DramaInfos" store by DramaManager.
 */
public final class DramaInformation {
	private String dramaId = null;
	/**
	 * The title of the chosen version, as DramaConfig.getTitle gives it, not an id.
	 */
	private String version = null;
	/**
	 * Ends with "/", so a file name can be appended to it directly.
	 */
	private String directory = null;
	/**
	 * Stays false until the whole download has finished.
	 */
	private boolean downloaded = false;

	public DramaInformation() {
	}

	public final String getDramaId() {
		return dramaId;
	}

	public final void setDramaId(String dramaId) {
		this.dramaId = dramaId;
	}

	/**
	 * Returns the title of the chosen version.
	 */
	public final String getVersion() {
		return version;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final String getDirectory() {
		return directory;
	}

	public final void setDirectory(String directory) {
		this.directory = directory;
	}

	public final boolean isDownloaded() {
		return downloaded;
	}

	public final void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}
}
