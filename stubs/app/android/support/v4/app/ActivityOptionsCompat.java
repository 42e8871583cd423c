package android.support.v4.app;

import android.os.Bundle;

/**
 * Replacement: the old support library type that arouter-api's Postcard names (transition options).
 */
public class ActivityOptionsCompat {
    public Bundle toBundle() {
        return null;
    }
}
