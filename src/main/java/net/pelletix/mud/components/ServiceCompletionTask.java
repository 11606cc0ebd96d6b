/*
 * Runs on its own thread after a service response. It first waits for the queue's pending work,
 * then, if the response's "service" equals the owner's serviceKey, writes the localized
 * after-text, a newline and the "error" or "result" value into the owner's text area.
 */
package net.pelletix.mud.components;

import unnamed.Localization;
import unnamed.ParameterMap;
import unnamed.WebServiceQueue;

final class ServiceCompletionTask implements Runnable {
    private final ParameterMap response;
    private final RemoteInformation owner;

    ServiceCompletionTask(RemoteInformation owner, ParameterMap response) {
        this.owner = owner;
        this.response = response;
    }

    public final void run() {
        try {
            WebServiceQueue.getInstance().waitForPending();
            String service = (String) response.getOrElse("service", "");
            if (service.equals(owner.serviceKey)) {
                String info = Localization.getInstance().getString(owner.textAfterKey,
                        owner.textAfterKey);
                String result;
                // An "error" entry wins over "result" even when both are present; e.g. after-text
                // "Done" and result "42" give "Done\n42".
                if (!response.containsKey("error"))
                    result = (String) response.getOrElse("result", "");
                else
                    result = (String) response.getOrElse("error", "");
                info = (new StringBuffer()).append(info).append("\n")
                        .append(result).toString();
                owner.textArea.setText(info);
            }
        } catch (RuntimeException ee) {
            ee.printStackTrace();
        }
    }
}
