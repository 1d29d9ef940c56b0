package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in under the name LoadInterstitalTask imports: appcompat's AppCompatDialog.
 */
public class h_2 extends AppCompatDialog {
    public h_2(Activity activity) {
        super(activity);
    }
}
