package android.support.v4.app;

import android.os.Bundle;

/**
 * Replacement: arouter-api checks "instanceof android.support.v4.app.Fragment" for fragment routes;
 * the app routes no fragments.
 */
public class Fragment {
    public void setArguments(Bundle args) {
    }
}
