// Replacement for the maker's retrofit fork: the transport that sends a Request; Retrofit.Builder.client takes a Provider of it.
package com.bytedance.retrofit2.client;

import java.io.IOException;

public interface Client {
    Response execute(Request request) throws IOException;

    interface Provider {
        Client get();
    }
}
