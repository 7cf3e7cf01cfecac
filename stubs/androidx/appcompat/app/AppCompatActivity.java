// Stand-in for androidx.appcompat's AppCompatActivity (not served here): the callers only use
// plain Activity members (onCreate, setContentView, findViewById, onBackPressed).
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
