package androidx.appcompat.app;

/**
 * Stand-in under the name BaseSplashScreenActivityOld imports: appcompat's AppCompatActivity.
 */
public abstract class d_2 extends AppCompatActivity {
}
