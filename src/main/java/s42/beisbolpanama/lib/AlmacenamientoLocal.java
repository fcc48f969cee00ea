/*
 * Wraps one private SharedPreferences file of string values by key; a removed key reads as null
 * again, just like one never set.
 */
package s42.beisbolpanama.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Permanent key/value storage in the app's SharedPreferences. A key never set reads as null.
 */
public class AlmacenamientoLocal {

    private static final String PREFERENCIAS = "DeportesRPC";
    private SharedPreferences preferencias;

    public AlmacenamientoLocal(Context context)
    {
        preferencias = context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
    }

    public void setVariablePermanente(String key, String valor)
    {
        // apply updates the in-memory values at once, so a read right after it already sees the
        // new value.
        preferencias.edit().putString(key, valor).apply();
    }

    public String getVariablePermanente(String key)
    {
        return preferencias.getString(key, null);
    }

    public void deleteKeyCache(String key)
    {
        preferencias.edit().remove(key).apply();
    }
}
