package unnamed;

/**
 * A drama-wide resource together with the base URL it is downloaded from.
 */
public final class GlobalResourceLocator {
	/**
	 * Both fields are final and are set only in the constructor.
	 */
	public final ResourceParser resource;
	public final String url;

	public GlobalResourceLocator(Drama drama, String url, ResourceParser resource) {
		this.resource = resource;
		this.url = url;
	}
}
