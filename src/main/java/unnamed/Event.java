package unnamed;

/**
 * An event of the drama: the class of the handlers it is meant for, and its data. Handlers are
 * filed under their class name, so the event's name is that class name.
 */
public final class Event {

	private final Class handlerClass;
	private final ParameterMap data;

	/**
	 * @param handlerClass the handler class that hears this event
	 * @param data the event's values, matched against the handlers' guards; may be null
	 */
	public Event(Class handlerClass, ParameterMap data) {
		this.handlerClass = handlerClass;
		// data may be null.
		this.data = data;
	}

	public String getName() {
		// The fully qualified class name, the same key the handlers are filed under.
		return handlerClass.getName();
	}

	public ParameterMap getData() {
		return data;
	}
}
