/*
 * Stand-in for Google's app indexing Action (a Google service, not served here): just the members that the
 * app calls.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    /**
     * Every argument is ignored here, whereas the real newAction builds an Action that carries
     * them.
     */
    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        return new Action();
    }
}
