/*
 * Asks a web service, through WebServiceQueue, to resolve code and waits for the reply, then reads
 * its result field as a URL. A non-empty result is stored in ResultCache under code. The listener
 * is then disposed, and the result goes to the callback. The cache constructor argument is not
 * stored; ResultCache.getCache() is used directly.
 */
package unnamed;

import java.util.Hashtable;

final class TinyTagRequest implements Runnable {
    private final String code;
    private final RequestListener listener;
    private final InputListener callback;

    TinyTagRequest(ResultCache cache, String code, RequestListener listener, InputListener callback) {
        this.code = code;
        this.listener = listener;
        this.callback = callback;
    }

    /**
     * An empty or missing result is passed to the callback but never cached. A ServiceException
     * closes the wait dialog and skips the callback.
     */
    public final void run() {
        try {
            Hashtable params = new Hashtable();
            // The code is sent as the geturl parameter.
            params.put("geturl", code);

            ServiceResponse response = WebServiceQueue.getInstance().sendRequestAndWait(
                    "http://service.example/service/tinytag/v1/tinytag.php", null, params);

            String resultUrl = null;
            // A null response is treated like a missing result, so the callback gets null.
            if (response != null) {
                resultUrl = response.get("result");
            }

            if (resultUrl != null && !resultUrl.equals("")) {
                ResultCache.getCache().put(code, resultUrl);
            }
            if (listener != null) {
                // The listener is disposed before the callback runs.
                listener.dispose();
            }
            callback.onTextEntered(resultUrl);
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        } catch (ServiceException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.dispose();
            }
        }
    }
}
