/*
 * Forwards a request's reply text, either the body or an exception description, to the fragment's
 * pronosticosGuardado; through ConexionHTTP.getWebData this runs on the main thread.
 */
package s42.beisbolpanama.callback;

import s42.beisbolpanama.MLB_PronosticosFechasFragment;
import s42.beisbolpanama.conexion.DataCallback;

public class MLB_GuardarPronosticosCallBack implements DataCallback {
    MLB_PronosticosFechasFragment _fragment;

    public MLB_GuardarPronosticosCallBack(MLB_PronosticosFechasFragment fragment){
        _fragment = fragment;
    }

    @Override
    public void callback(String data) {
        _fragment.pronosticosGuardado(data);
    }
}
