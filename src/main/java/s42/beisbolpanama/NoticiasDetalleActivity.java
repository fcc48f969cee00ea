/*
 * Shows one news item full screen: its date, title, HTML body and the picture from the tapped list
 * row, plus a button that shares the title and link. A list screen calls the static launch method.
 * launch stores the row's picture in the static IMG_Drawable, puts the text fields in the Intent,
 * and starts this screen with a shared-element transition on that picture. onCreate reads the
 * extras back and shows IMG_Drawable in the image view, and onDestroy clears that view's drawable.
 * Analytics sessions open in onStart and close in onStop.
 */
package s42.beisbolpanama;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import s42.beisbolpanama.lib.Analytics;
import s42.beisbolpanama.lib.Utils;

public class NoticiasDetalleActivity extends AppCompatActivity {
    /**
     * Intent extra keys written by launch and read in onCreate. EXTRA_IMAGE is also the transition
     * name that pairs the list image with this screen's img view.
     */
    public static final String EXTRA_TITULO = "DetailActivity:title";
    public static final String EXTRA_DESCRIPCION = "DetailActivity:description";
    public static final String EXTRA_IMAGE = "DetailActivity:image";
    public static final String EXTRA_LINK = "DetailActivity:link";
    public static final String EXTRA_DATE = "DetailActivity:date";

    /**
     * Picture handed over from the list row by launch. Because it is static, it is shared by every
     * instance, and the most recent launch overwrites it.
     */
    public static Drawable IMG_Drawable = null;

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.iniciarSesion(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.cerrarSesion(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unhooks the shared drawable from this screen's image, so IMG_Drawable no longer holds
        // the closed screen.
        ((ImageView) findViewById(R.id.img)).setImageDrawable(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticiasdetalle);
        Analytics.LogEvent(this, this.getClass().getSimpleName());

        ImageView img = (ImageView) findViewById(R.id.img);
        // Must match the name passed to makeSceneTransitionAnimation in launch so the row's image
        // animates into this view.
        ViewCompat.setTransitionName(img, EXTRA_IMAGE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each create loads the light font from the app's assets and applies it to the three text
        // views below.
        Typeface roboto = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        Intent in = getIntent();
        final String titulo         = in.getStringExtra(EXTRA_TITULO);
        final String descripcion    = in.getStringExtra(EXTRA_DESCRIPCION);
        final String fecha          = in.getStringExtra(EXTRA_DATE);
        final String link           = in.getStringExtra(EXTRA_LINK);

        TextView txtFecha = (TextView)     findViewById(R.id.fecha);
        txtFecha.setText(fecha);
        txtFecha.setTypeface(roboto);

        TextView txtTitulo = (TextView)     findViewById(R.id.titulo);
        txtTitulo.setText(titulo);
        txtTitulo.setTypeface(roboto);

        TextView txtDetalle = (TextView)     findViewById(R.id.descripcion);
        // The description is the feed's content field, which holds HTML, so it goes through
        // Html.fromHtml instead of being shown as raw tags.
        txtDetalle.setText(Html.fromHtml(descripcion));
        txtDetalle.setTypeface(roboto);

        FloatingActionButton btn_compartir = (FloatingActionButton) findViewById(R.id.btn_compartir);
        btn_compartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title and link are joined by one space; for example, title Final and link L give
                // the message Final L.
                String mensaje = titulo + " " + link;
                Utils.compartir(NoticiasDetalleActivity.this, mensaje);
            }
        });

        ImageView img_grande = (ImageView) findViewById(R.id.img);
        // img_grande is the same view as img. The picture comes from the static field set by
        // launch, so it shows the drawable already loaded in the tapped row.
        img_grande.setImageDrawable(IMG_Drawable);
    }

    /**
     * transitionView must be an ImageView, because its drawable is read through a cast. The map
     * keys are the ones NoticiasFragment builds, where datePublished is already formatted text.
     */
    public static void launch(Activity activity, View transitionView, HashMap<String, String> map) {
        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                        transitionView,
                        EXTRA_IMAGE);
        Intent intent = new Intent(activity, NoticiasDetalleActivity.class);


        // Must be set before startActivity so that onCreate of the new screen finds the drawable.
        IMG_Drawable = ((ImageView) transitionView).getDrawable();

        intent.putExtra(EXTRA_IMAGE,        map.get("smartphone_promoted"));
        intent.putExtra(EXTRA_TITULO,       map.get("title"));
        intent.putExtra(EXTRA_DESCRIPCION,  map.get("content"));
        intent.putExtra(EXTRA_LINK,         map.get("link_url"));
        intent.putExtra(EXTRA_DATE,         map.get("datePublished"));

        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }
}
