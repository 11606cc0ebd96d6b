package unnamed;

/**
 * One LEGS message: its type (a LegsMessageId type number) and its parameters by name.
 */
public interface Message {

    int getType();

    boolean has(int paramName);

    Parameter get(int paramName);

}
