package unnamed;

import java.util.Hashtable;

/**
 * Looks a typed tag code up: a code resolved before is answered from the cache (LookupThread),
 * any other is asked of the tag server (TinyTagRequest). The wait dialog shows until the lookup
 * closes it or the user cancels it.
 */
public final class ResultCache {

    /** Code to url, for the codes the server resolved. */
    private static final Hashtable cache = new Hashtable();

    static Hashtable getCache() {
        return cache;
    }

    public void decode(String code, InputListener owner, RequestListener dialog) {
        // The lookup is started before showAndWait, so it runs while the dialog waits to be
        // closed.
        if (getCache().containsKey(code)) {
            new LookupThread(this, dialog, owner, code).start();
        } else {
            new Thread(new TinyTagRequest(this, code, dialog, owner)).start();
        }
        dialog.showAndWait();
    }
}
