/*
 * Callback contract: receive a message, report a type code, and shut down.
 */
package unnamed;

public interface EventListener {

    void onMessage(Message msg);

    byte getType();

    void shutdown();

}
