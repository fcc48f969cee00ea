/*
 * The button leads to registrar, which shows the progress bar and sends the trimmed form values;
 * the answer arrives in callback, which hides the bar again. The cached name, email and sex are
 * read from the form when the answer arrives, not when the request was sent, so edits made in
 * between are what get stored.
 */
package s42.beisbolpanama;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.IOException;

import s42.beisbolpanama.conexion.ConexionHTTP;
import s42.beisbolpanama.conexion.DataCallback;
import s42.beisbolpanama.lib.URLs;
import s42.beisbolpanama.lib.UsuarioCache;

/**
 * Registers the participant through URLs.getUrlRegistroFacebook, with no Facebook id, and keeps
 * the id that the server gives in UsuarioCache.
 */
public class LoginActivity extends AppCompatActivity implements DataCallback {

    private EditText txt_nombre;
    private EditText txt_email;
    private RadioGroup rg_sexo;
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        txt_nombre = (EditText) findViewById(R.id.txt_nombre);
        txt_email = (EditText) findViewById(R.id.txt_email);
        rg_sexo = (RadioGroup) findViewById(R.id.rg_sexo);
        pb = (ProgressBar) findViewById(R.id.progressBar);
        Button btn_registrar = (Button) findViewById(R.id.btn_registrar);
        btn_registrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registrar();
            }
        });
    }

    /**
     * Reads the label of the checked radio button, so the text sent and stored is whatever the
     * layout shows for that option.
     */
    private String getSexo() {
        return ((RadioButton) findViewById(rg_sexo.getCheckedRadioButtonId())).getText().toString();
    }

    private void registrar() {
        try {
            pb.setVisibility(View.VISIBLE);
            // The last argument is the empty Facebook id; trimming keeps stray spaces out of the
            // request, as callback's trimming does for what it caches.
            ConexionHTTP.getWebData(this, URLs.getUrlRegistroFacebook(txt_nombre.getText().toString().trim(),
                    txt_email.getText().toString().trim(), getSexo(), ""), this);
        } catch (IOException e) {
            // The bar was shown before the request, so it is hidden again when the request could
            // not be started.
            pb.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * An answer with "id_participante" signs the participant in and closes the screen; otherwise
     * its "mensaje" is shown.
     */
    @Override
    public void callback(String data) {
        pb.setVisibility(View.GONE);
        // Starts as the raw answer, so a body that is not JSON, or has no mensaje, is shown to the
        // user as it came.
        String mensaje = data;
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("id_participante")) {
                UsuarioCache user = new UsuarioCache(this);
                user.setId(json.getString("id_participante"));
                user.setNombre(txt_nombre.getText().toString().trim());
                user.setEmail(txt_email.getText().toString().trim());
                user.setSexo(getSexo());
                // Returns before the toast, so a successful sign-in closes the screen without a
                // message.
                finish();
                return;
            }
            mensaje = json.optString("mensaje", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show();
    }
}
