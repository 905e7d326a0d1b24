/*
 * Displays the main layout as the activity's screen when it is created, and keeps no state.
 */
package zalrozo.Android.motp;

import android.app.Activity;
import android.os.Bundle;

import com.zalrozo.otptoken.R;

public class AndroidmotpsdkActivity extends Activity {
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires this superclass call, and an activity that skips it throws an
        // exception.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
    }
}
