package s42.beisbolpanama;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Opened by ConexionHTTP when there is no network: says that there is no connection.
 */
public class ErrorConexionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_conexion);
    }
}
