package in.talvetia.business;

import android.os.Bundle;

/**
 * Only runs BaseActivity's onCreate and sets no layout of its own.
 */
public class PdfViewActivity extends BaseActivity {


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }



}
