/*
 * Shows a full-screen ad whose unit ID comes from the g_id_publicidad Intent extra. onCreate
 * removes the title bar and status bar, builds a smart-banner ad view and starts loading it. The
 * layout is set only in onAdLoaded, where the ad is added to the container and a tap on the
 * container closes the screen. If loading fails, the error code is logged and no layout is set.
 */
package s42.beisbolpanama;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class PublicidadActivity extends Activity{
    String g_id_publicidad_splash;

    public void configurar(String id_publicidad_splash) {
        g_id_publicidad_splash = id_publicidad_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before any content is set, which holds here because
        // setContentView runs only after the ad loads.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final String id_ads = getIntent().getStringExtra("g_id_publicidad");

        final PublisherAdView mPublisherAdView1 = new PublisherAdView(this);
        mPublisherAdView1.setAdSizes(AdSize.SMART_BANNER);
        mPublisherAdView1.setAdUnitId(id_ads);
        mPublisherAdView1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                setContentView(R.layout.activity_publicidad);
                LinearLayout publicidad = (LinearLayout) findViewById(R.id.publisherAdView);
                publicidad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                publicidad.addView(mPublisherAdView1);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("Error: ", String.valueOf(errorCode));
            }
        });
        PublisherAdRequest adRequest1 = new PublisherAdRequest.Builder().build();
        mPublisherAdView1.loadAd(adRequest1);
    }
}
