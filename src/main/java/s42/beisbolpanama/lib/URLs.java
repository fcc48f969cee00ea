/*
 * Builds the web addresses the app requests from its remote services. The plain getters return
 * fixed base addresses. The other builders put query strings together, passing each value that
 * carries user data through Utils.base64encode and then URLEncoder, so the result can sit in a
 * query string. getPublicidad turns a publicidad constant into a text key. Every method is static
 * and keeps no state, so calls can happen in any order.
 */
package s42.beisbolpanama.lib;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class URLs
{
    public static String getNews()
    {
        return "http://deportes.example/news/";
    }
    
    public static String getVideo()
    {
        return "http://deportes.example/videos/";
    }
    
    public static String getMenu()
    {
        return "http://deportes.example/leagues/";
    }
    
    public static String getEnvivo()
    {
        return "http://deportes.example/en-vivo/";
    }
    
    public static String getGameDay()
    {
        return "http://deportes.example/gameofday/";
    }
    
    /**
     * The device id is always sent as p1 and the platform as p3. p2 is added only when favoritos
     * is non-empty, so "" gives a URL with just p1 and p3. favoritos must not be null, because
     * equals is called on it.
     */
    static public String getUrlRegistroGCM(String deviceID, String favoritos)
    {
        String fav = "";
        if (!favoritos.equals(""))
        {
            fav = "&p2=" + URLEncoder.encode(Utils.base64encode(favoritos));
        }
        String plataforma = "&p3=" + Utils.base64encode("android");
        return "http://registro.example/api/v1/registro.php?q=RegistroPush&p1=" + URLEncoder.encode(Utils.base64encode(deviceID)) + fav + plataforma;
    }
    
    static public String getUrlGuardarPronosticos(String json)
    {
        // The JSON is trimmed before encoding, and the encoded text is trimmed again before
        // URL-encoding. This keeps stray leading or trailing whitespace out of the info parameter.
        return "http://pronosticos.example/rpcsport/pronosticosrpc/public/pronosticos/guardar?info=" + URLEncoder.encode(Utils.base64encode(json.trim()).trim());
    }
    
    static public String getUrlRanking(String id_deporte, int cantidad, int skip)
    {
        // The values are joined in unencoded, so ("3", 10, 20) yields
        // "...rankings?iddeporte=3&cantidad=10&skip=20". id_deporte is passed through exactly as
        // given.
        return "http://pronosticos.example/rpcsport/pronosticosrpc/public/rankings?iddeporte=" + id_deporte + "&cantidad=" + cantidad + "&skip=" + skip;
    }
    
    static public String getUrlPronosticosUsuarios(String id_usuario, String id_deporte, ArrayList<String> id_juegos)
    {
        JSONArray json = new JSONArray();
        JSONObject manJson = new JSONObject();
        String arr_juegos = "";
        // Joins the game ids with commas. For example, ["5", "7"] builds "5,7," and the trim below
        // reduces it to "5,7".
        for (String s : id_juegos)
        {
            arr_juegos += s + ",";
        }
        // Drop the trailing comma
        if (!arr_juegos.isEmpty())
        {
            arr_juegos = arr_juegos.substring(0, arr_juegos.length() - 1);
        }
        try
        {
            manJson.put("id_participante", id_usuario);
            manJson.put("id_deporte", id_deporte);
            manJson.put("id_calendario", arr_juegos);
        }
        catch (Exception ex)
        {
        }
        // The single object is wrapped in a JSON array, so the service receives [ {...} ] rather
        // than a bare object.
        json.put(manJson);
        
        return "http://pronosticos.example/rpcsport/pronosticosrpc/public/pronosticos?info=" + URLEncoder.encode(Utils.base64encode(json.toString().trim()).trim());
    }
    
    static public String getUrlRegistroFacebook(String nombre, String email, String sexo, String idFacebook)
    {
        JSONArray json = new JSONArray();
        JSONObject manJson = new JSONObject();
        try
        {
            manJson.put("nombre_participante", nombre);
            manJson.put("correo", email);
            // The password and city fields are always sent as empty strings, so only the name,
            // email, Facebook id and sex carry data.
            manJson.put("clave", "");
            manJson.put("id_facebook", idFacebook);
            manJson.put("sexo", sexo);
            manJson.put("ciudad", "");
        }
        catch (Exception ex)
        {
        }
        json.put(manJson);
        
        String url = "http://pronosticos.example/rpcsport/pronosticosrpc/public/registrar?info=" + URLEncoder.encode(Utils.base64encode(json.toString().trim()).trim());
        return url.trim();
    }

    public enum publicidad
    {RPCTV_A_LPF_PANAMA_CALENDAR, RPCTV_A_LPF_PANAMA_POSITION, 
    	RPCTV_A_BEISBOL_PTY_CALENDAR, RPCTV_A_BEISBOL_PTY_POSITION,
    	RPCTV_A_MLB_CALENDAR, RPCTV_A_MLB_POSITION,
    	RPCTV_A_NBA_CALENDAR, RPCTV_A_NBA_POSITION,
    	RPCTV_A_L_ESPANOLA_CALENDAR, RPCTV_A_L_ESPANOLA_POSITION,
    	RPCTV_A_PREMIER_CALENDAR, RPCTV_A_PREMIER_POSITION,
    	RPCTV_A_NFL_CALENDAR, RPCTV_A_NFL_POSITION}
    
    /**
     * Returns the name of the constant matched, so RPCTV_A_MLB_POSITION gives
     * "RPCTV_A_MLB_POSITION". A null id matches none of the comparisons and falls through to "".
     */
    public static String getPublicidad(publicidad id){
    	return
    			(publicidad.RPCTV_A_LPF_PANAMA_CALENDAR==id)?"RPCTV_A_LPF_PANAMA_CALENDAR":
    			(publicidad.RPCTV_A_LPF_PANAMA_POSITION==id)?"RPCTV_A_LPF_PANAMA_POSITION":
    			
    			(publicidad.RPCTV_A_BEISBOL_PTY_CALENDAR==id)?"RPCTV_A_BEISBOL_PTY_CALENDAR":
    			(publicidad.RPCTV_A_BEISBOL_PTY_POSITION==id)?"RPCTV_A_BEISBOL_PTY_POSITION":
    			
    			(publicidad.RPCTV_A_MLB_CALENDAR==id)?"RPCTV_A_MLB_CALENDAR":
    			(publicidad.RPCTV_A_MLB_POSITION==id)?"RPCTV_A_MLB_POSITION":
    			
    			(publicidad.RPCTV_A_NBA_CALENDAR==id)?"RPCTV_A_NBA_CALENDAR":
    			(publicidad.RPCTV_A_NBA_POSITION==id)?"RPCTV_A_NBA_POSITION":
    			
    			(publicidad.RPCTV_A_L_ESPANOLA_CALENDAR==id)?"RPCTV_A_L_ESPANOLA_CALENDAR":
    			(publicidad.RPCTV_A_L_ESPANOLA_POSITION==id)?"RPCTV_A_L_ESPANOLA_POSITION":
    			
    			(publicidad.RPCTV_A_PREMIER_CALENDAR==id)?"RPCTV_A_PREMIER_CALENDAR":
    			(publicidad.RPCTV_A_PREMIER_POSITION==id)?"RPCTV_A_PREMIER_POSITION":
    			
    			(publicidad.RPCTV_A_NFL_CALENDAR==id)?"RPCTV_A_NFL_CALENDAR":
    			(publicidad.RPCTV_A_NFL_POSITION==id)?"RPCTV_A_NFL_POSITION":"";
    }
}
