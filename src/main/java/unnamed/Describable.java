package unnamed;

/**
 * Interface to mark classes that have a text representation
 * that describes them. 
 */
public interface Describable {
	/**
	 * Return a text that describes the element.
	 * 
	 * @return A description for the element.
	 */
	public String getText();
}
