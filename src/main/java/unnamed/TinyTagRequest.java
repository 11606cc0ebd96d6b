package unnamed;

import java.util.Hashtable;

final class TinyTagRequest implements Runnable {
    private final String url;
    private final RequestListener listener;
    private final InputListener callback;

    TinyTagRequest(ResultCache cache, String url, RequestListener listener, InputListener cb) {
        this.url = url;
        this.listener = listener;
        this.callback = cb;
    }

    /**
     * An empty or missing result is passed to the callback but never cached. A ServiceException
     * closes the wait dialog and skips the callback.
     */
    public final void run() {
        try {
            Hashtable params = new Hashtable();
            params.put("geturl", url);

            ServiceResponse response = WebServiceQueue.getInstance().sendRequestAndWait(
                    "http://service.example/service/tinytag/v1/tinytag.php", null, params);

            String urlParam = null;
            if (response != null) {
                urlParam = response.get("result");
            }

            if (urlParam != null && !urlParam.equals("")) {
                ResultCache.getCache().put(url, urlParam);
            }
            if (listener != null) {
                listener.dispose();
            }
            callback.onTextEntered(urlParam);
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
