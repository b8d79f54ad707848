// Stand-in for the Google UMP consent SDK (com.google.android.ump): request parameters, which the stand-in ignores.
package com.google.android.ump;

public final class ConsentRequestParameters {

    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
