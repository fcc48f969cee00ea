/*
 * Keeps the signed-in user's profile, points and favourites in AlmacenamientoLocal under fixed
 * keys that begin with "userRPC_", or under plain names. Each setter writes one key, and the
 * matching getter reads it back. getId and the two points getters return "0" when nothing is
 * stored, and getFuente returns "" in that case. cerrarSession deletes the profile, points and
 * favourites keys, but it leaves "fuente" in place, so that value outlives a sign-out.
 */
package s42.beisbolpanama.lib;

import android.content.Context;

public class UsuarioCache {

	@SuppressWarnings("unused")
	private Context context;
	private AlmacenamientoLocal cache;

	public UsuarioCache(Context context)
	{
		this.context = context;
		// Every accessor goes through this one storage instance, which is built from the context
		// passed to the constructor.
		cache = new AlmacenamientoLocal(context);
	}

	/**
	 * Deletes the profile, points and favourites keys. Afterwards getId and the points getters
	 * fall back to "0".
	 */
	public void cerrarSession()
	{
		cache.deleteKeyCache("userRPC_nombre");
		cache.deleteKeyCache("userRPC_email");
		cache.deleteKeyCache("userRPC_id");
		cache.deleteKeyCache("userRPC_idfacebook");
		cache.deleteKeyCache("userRPC_sexo");
		cache.deleteKeyCache("userRPC_cumpleanos");
		cache.deleteKeyCache("puntossemanales");
		cache.deleteKeyCache("puntostotales");
		cache.deleteKeyCache("favoritos");
	}
	
	public String getNombre()
	{
		return cache.getVariablePermanente("userRPC_nombre");
	}

	public void setNombre(String nombre)
	{
		cache.setVariablePermanente("userRPC_nombre", nombre);
	}

	public String getEmail()
	{
		return cache.getVariablePermanente("userRPC_email");
	}

	public void setEmail(String email)
	{
		cache.setVariablePermanente("userRPC_email", email);
	}

	public String getId()
	{
		// A missing id becomes "0", so callers always receive a string even when no user has
		// signed in.
		String id = cache.getVariablePermanente("userRPC_id");
		if (id == null)
		{
			id = "0";
		}
		return id;
	}

	public void setId(String id)
	{
		cache.setVariablePermanente("userRPC_id", id);
	}

	public String getIdFacebook()
	{
		return cache.getVariablePermanente("userRPC_idfacebook");
	}

	public void setIdFacebook(String id)
	{
		cache.setVariablePermanente("userRPC_idfacebook", id);
	}

	public String getSexo()
	{
		return cache.getVariablePermanente("userRPC_sexo");
	}

	public void setSexo(String sexo)
	{
		cache.setVariablePermanente("userRPC_sexo", sexo);
	}

	public String getCumpleanos()
	{
		return cache.getVariablePermanente("userRPC_cumpleanos");
	}

	public void setCumpleanos(String cumpleanos)
	{
		cache.setVariablePermanente("userRPC_cumpleanos", cumpleanos);
	}

	public String getFuente()
	{
		// A missing source becomes "". This key is not cleared by cerrarSession.
		String fuente = cache.getVariablePermanente("fuente");
		if (fuente == null)
		{
			fuente = "";
		}
		return fuente;
	}

	public void setFuente(String fuente)
	{
		cache.setVariablePermanente("fuente", fuente);
	}
	
	public String getPuntossemanales()
	{
		// Points are stored as strings, and an absent value reads as "0" rather than null.
		String puntossemanales = cache.getVariablePermanente("puntossemanales");
		if (puntossemanales == null)
		{
			puntossemanales = "0";
		}
		return puntossemanales;
	}

	public void setPuntossemanales(String puntossemanales)
	{
		cache.setVariablePermanente("puntossemanales", puntossemanales);
	}
	
	public String getPuntostotales()
	{
		String puntostotales = cache.getVariablePermanente("puntostotales");
		if (puntostotales == null)
		{
			puntostotales = "0";
		}
		return puntostotales;
	}

	public void setPuntostotales(String puntostotales)
	{
		cache.setVariablePermanente("puntostotales", puntostotales);
	}
	
	public String getFavoritos()
	{
		// Unlike getId, this returns whatever the storage yields, with no default substituted.
		return cache.getVariablePermanente("favoritos");
	}

	public void setFavoritos(String favoritos)
	{
		cache.setVariablePermanente("favoritos", favoritos);
	}

}
