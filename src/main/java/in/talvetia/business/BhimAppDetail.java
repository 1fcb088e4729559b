/*
 * Shows a screen with a download link that opens the URL from the bhim_app_url string resource
 * through an ACTION_VIEW intent. It records a "BHIM Detail opened" event when created and a
 * "Download BHIM" event when the link is tapped.
 */
package in.talvetia.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import in.talvetia.business.analytics.Analytics;

public class BhimAppDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_learn_bhim_app);
        findViewById(R.id.download_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = getString(R.string.bhim_app_url);
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                i.setData(uri);
                startActivity(i);

                // Each event is pushed only when Analytics returns a CleverTap instance; when it
                // is null the event is skipped, and the link still opens.
                if (Analytics.getInstance(BhimAppDetail.this).getCleverTap() != null) {
                    Analytics.getInstance(BhimAppDetail.this).getCleverTap().event.push("Download BHIM");
                }
            }
        });
        if (Analytics.getInstance(this).getCleverTap() != null)
            Analytics.getInstance(this).getCleverTap().event.push("BHIM Detail opened");
    }
}
