package com.peldavan.net.callback;

import java.util.ArrayList;

/**
 * Adds delivery of the parsed source list for the request made to url.
 */
public interface SourceCallback extends StatusCallback {
    public abstract void onSources(ArrayList<String> list, String url);
}
