package api.batch;

import java.util.ArrayList;
import java.util.Objects;

import http.Connection;
import http.Listener;
import http.RequestUrl;

/**
 * Builder used for creating a batched HTTP request.
 */
public final class BatchRequestBuilder {

    public final ArrayList requests;

    /**
     * Creates a {@code BatchRequestBuilder} on the given HTTP {@code transport}.
     */
    public BatchRequestBuilder(final Connection transport, final Listener notifier) {
        new RequestUrl("https://www.googleapis.com/batch");
        requests = new ArrayList();
        // A null transport fails with NullPointerException after the list is created.
        Objects.requireNonNull(transport);
    }

}
