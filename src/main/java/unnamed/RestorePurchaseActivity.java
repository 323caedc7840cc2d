package unnamed;

import android.os.Bundle;

public class RestorePurchaseActivity extends ge {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
