package unnamed;

/**
 * One version of a drama, read from a &lt;version&gt; element: its title, the node it starts at,
 * and the id of the resource set it shares ("" or null for none).
 */
public final class DramaConfig {
	private final String title;
	private final String startNode;
	/**
	 * The id of the shared resource set; both "" and null mean none, so a check must cover both.
	 */
	private final String sharedVersions;

	public DramaConfig(String title, String startNode, String sharedVersions) {
		this.title = title;
		this.startNode = startNode;
		this.sharedVersions = sharedVersions;
	}

	public final String getTitle() {
		return title;
	}

	public final String getStartNode() {
		return startNode;
	}

	public final String getSharedVersions() {
		return sharedVersions;
	}
}
