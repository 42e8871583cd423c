package android.support.v4.app;

import android.app.Activity;

/**
 * Replacement: Glide 3.7.0 is compiled against the old support library, which is not served; it
 * names this type in an overload and an instanceof check. The app's activities are androidx ones.
 */
public class FragmentActivity extends Activity {
}
