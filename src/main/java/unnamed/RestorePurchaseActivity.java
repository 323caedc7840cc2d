/*
 * Activity that only performs the base creation, with no layout or logic of its own.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public class RestorePurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
