package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Dispatches event to appropriate handlers.
 */
public final class HandlerChain implements Handler {
    /** The chain of handlers which this delegates data processing to. */
    private Vector handlers;

    /** The set of request parameters used for this handler. */
    private Hashtable params;

    public final Result handle(Request r) {
        initHandlers((Hashtable) null);
        return dispatch(r);
    }

    public final Result handle(Request request, Hashtable params) {
        initHandlers(params);
        return dispatch(request);
    }

    /**
     * Handler order matters: dispatch returns the first result that does not throw. With the flag
     * set, ParamHandler is tried last instead of first.
     */
    private void initHandlers(Hashtable p_params) {
        params = p_params;

        // A null params map means no flag and no types, so only the default chain is built.
        boolean containsFlag = (params != null && params.containsKey(RequestKeys.KEY_FLAG));

        Vector types = ((params == null) ? null : ((Vector) params.get(RequestKeys.KEY_TYPES)));

        handlers = new Vector();

        if (types != null) {
            boolean containsTypeC = (types.contains(HandlerType.TYPE_D)
                    || types.contains(HandlerType.TYPE_C)
                    || types.contains(HandlerType.TYPE_F)
                    || types.contains(HandlerType.TYPE_E)
                    || types.contains(HandlerType.TYPE_H)
                    || types.contains(HandlerType.TYPE_G)
                    || types.contains(HandlerType.TYPE_I)
                    || types.contains(HandlerType.TYPE_J));

            if (containsTypeC && !containsFlag) {
                handlers.addElement(new ParamHandler(params));
            }
            if (types.contains(HandlerType.TYPE_A)) {
                handlers.addElement(new DefaultHandler());
            }
            if (types.contains(HandlerType.TYPE_B)) {
                handlers.addElement(new MatrixDecoder());
            }
            if (types.contains(HandlerType.TYPE_K)) {
                handlers.addElement(new ExtraHandler());
            }
            if (containsTypeC && containsFlag) {
                handlers.addElement(new ParamHandler(params));
            }
        }

        // create defaults if no handler was selected.
        if (handlers.isEmpty()) {
            if (!containsFlag) {
                handlers.addElement(new ParamHandler(params));
            }
            handlers.addElement(new DefaultHandler());
            if (containsFlag) {
                handlers.addElement(new ParamHandler(params));
            }
        }
    }

    /**
     * Each HandlerException passes to the next handler; any other exception propagates at once. If
     * every handler fails, Errors.create() is thrown.
     */
    private Result dispatch(Request r) {
        int size = handlers.size();
        for (int i = 0; i < size; i++) {
            Handler handler = (Handler) handlers.elementAt(i);

            try {
                Result res = handler.handle(r, params);
                return res;
            } catch (HandlerException ex) {
                // try another handler
            }
        }

        throw Errors.create();
    }

}
