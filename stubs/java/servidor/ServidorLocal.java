/*
 * Stand-in for the app's remote servers: the *.example hosts in lib/URLs.java and the feed URLs
 * inside their answers, which can't be reached here. It is a local HTTP server on 127.0.0.1 that
 * the JVM reaches through the http.proxyHost/http.proxyPort settings, so every http:// URL the app
 * opens arrives here with its absolute URI and is answered by host and path. It serves the JSON
 * data files in stubs/data (system property servidor.datos overrides the folder), writing the date
 * tokens in them relative to today: {d-2} is "dd/MM/yyyy" two days ago, {h+3} the Unix seconds
 * three hours from now. It does the real work where the app sends data: it filters the matches by
 * league and date, ranks participants, stores and returns predictions, registers participants and
 * records push registrations. Any .png/.jpg/.jpeg/.gif path, and the /picture path of profile
 * images, gets the small placeholder stubs/data/imagen.png. Anything else is a 404.
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public final class ServidorLocal {
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final String API = "rpcsport/pronosticosrpc/public/", JSON = "application/json; charset=utf-8";

    private static HttpServer servidor;
    private static byte[] png;
    private static Map<String, Object> menu, noticias, videos, envivo, equipos, medallas;
    private static final Map<String, Map<String, Object>> ligas = new LinkedHashMap<>();       // league id -> menu row
    private static final Map<String, Object> feeds = new HashMap<>();                          // feed URL -> answer
    private static final List<Map<String, Object>> partidos = new ArrayList<>();               // by date, then hour
    private static final List<Map<String, Object>> participantes = new ArrayList<>();          // file + registered
    private static final Map<String, Map<String, Object>> pronosticos = new LinkedHashMap<>(); // "participant|game"
    private static final List<String> push = new ArrayList<>();
    private static int sigPronostico;

    private ServidorLocal() {}

    /** Starts the server once per JVM and points the http proxy settings at it; returns its port. */
    public static synchronized int iniciar() {
        Class<?> c = copiaDelSistema();
        if (c != null) return (Integer) llamar(c, "iniciar");
        if (servidor == null) {
            cargar();
            // Threads inherit daemon status: started from a daemon thread, the server's own
            // dispatcher thread never keeps the JVM alive.
            FutureTask<HttpServer> tarea = new FutureTask<>(() -> {
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                s.createContext("/", ServidorLocal::atender);
                s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "servidor-local"); t.setDaemon(true); return t; }));
                s.start();
                return s;
            });
            Thread t = new Thread(tarea, "servidor-local-inicio");
            t.setDaemon(true);
            t.start();
            try { servidor = tarea.get(); } catch (Exception e) { throw new IllegalStateException("No se pudo iniciar el servidor local", e); }
        }
        int puerto = servidor.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(puerto));
        return puerto;
    }

    /** Device ids recorded by push registrations, in order. */
    public static synchronized List<String> registrosPush() {
        Class<?> c = copiaDelSistema();
        return c != null ? (List<String>) llamar(c, "registrosPush") : new ArrayList<>(push);
    }

    /** Back to the data files' state: drops run-time predictions, participants and push registrations. */
    public static synchronized void reiniciar() {
        Class<?> c = copiaDelSistema();
        if (c != null) llamar(c, "reiniciar"); else cargar();
    }

    // Robolectric loads this class again in each sandbox (and instruments it there); every copy hands
    // over to the system class loader's one, so the JVM has one server and one state.
    private static Class<?> copiaDelSistema() {
        try {
            Class<?> c = Class.forName(ServidorLocal.class.getName(), true, ClassLoader.getSystemClassLoader());
            return c == ServidorLocal.class ? null : c;
        } catch (ClassNotFoundException | LinkageError e) { return null; }
    }

    private static Object llamar(Class<?> c, String metodo) {
        try { return c.getMethod(metodo).invoke(null); } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    }

    // ---- data files ----

    private static void cargar() {
        png = archivo("imagen.png");
        menu = leer("ligas.json"); noticias = leer("noticias.json"); videos = leer("videos.json");
        envivo = leer("envivo.json"); equipos = leer("equipos.json"); medallas = leer("medallas.json");
        ligas.clear();
        for (Map<String, Object> l : lista(menu, "leagues")) if (!"".equals(l.get("typeLeague"))) ligas.put((String) l.get("id"), l);
        feeds.clear();
        for (Map<String, Object> f : List.of(noticias, videos)) {
            String clave = f.containsKey("news") ? "news" : "videos";
            for (Map<String, Object> cat : lista(f, clave)) feeds.put((String) cat.get("news"), mapa(clave, cat.get("items")));
        }
        partidos.clear();
        for (Map<String, Object> p : lista(leer("partidos.json"), "partidos")) partidos.add(partido(p));
        partidos.sort(Comparator.comparing((Map<String, Object> p) -> LocalDate.parse((String) p.get("dateStart"), DMY))
                .thenComparingInt(p -> minutos((String) p.get("hourStart"))));
        participantes.clear();
        participantes.addAll(lista(leer("participantes.json"), "participantes"));
        pronosticos.clear();
        sigPronostico = 1;
        guardarPronosticos((List<Object>) leer("pronosticos.json").get("pronosticos"));
        push.clear();
    }

    private static byte[] archivo(String nombre) {
        Path ruta = Paths.get(System.getProperty("servidor.datos", "stubs/data"), nombre);
        try { return Files.readAllBytes(ruta); } catch (IOException e) { throw new UncheckedIOException("Falta el archivo de datos " + ruta.toAbsolutePath(), e); }
    }

    private static Map<String, Object> leer(String nombre) {
        String texto = new String(archivo(nombre), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("\\{([dh])([+-]?\\d+)\\}").matcher(texto);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            long n = Long.parseLong(m.group(2).replace("+", ""));
            m.appendReplacement(b, m.group(1).equals("d") ? LocalDate.now().plusDays(n).format(DMY) : String.valueOf(Instant.now().getEpochSecond() + n * 3600));
        }
        return (Map<String, Object>) new Lector(m.appendTail(b).toString()).valor();
    }

    /** The full match record, with every key of lib/TAG, from a compact row of partidos.json. */
    private static Map<String, Object> partido(Map<String, Object> p) {
        String liga = (String) p.get("liga");
        String[] marcador = ((String) p.get("marcador")).split("-", -1);
        boolean jugado = marcador.length == 2, vivo = "En vivo".equals(p.get("estado"));
        Map<String, Object> r = mapa("league", ligas.get(liga).get("name"), "typeLeague", ligas.get(liga).get("typeLeague"), "leagueID", liga,
                "matchID", p.get("id"), "roundID", p.getOrDefault("jornada", "1"), "dateStart", p.get("fecha"), "hourStart", p.get("hora"),
                "statusID", vivo ? "2" : jugado ? "3" : "1", "statusName", p.get("estado"));
        for (int i = 0; i < 2; i++) {
            String lado = i == 0 ? "local" : "visit";
            Map<String, Object> e = equipo(liga, (String) p.get(i == 0 ? "local" : "visita"));
            r.putAll(mapa(lado + "TeamID", e.get("id"), lado + "TeamName", e.get("nombre"), lado + "TeamShortName", e.get("nombre"),
                    lado + "TeamAbbr", e.get("abbr"), lado + "TeamScore", jugado ? marcador[i] : "", lado + "TeamScorebyPeriod", "",
                    lado + "Penalties", "", lado + "TeamFullName", e.get("completo"), lado + "TeamImageURL", imagen(liga, e)));
        }
        int dif = jugado && !vivo ? Integer.compare(entero(marcador[0], 0), entero(marcador[1], 0)) : 0;
        r.putAll(mapa("stadiumName", equipo(liga, (String) p.get("local")).get("estadio"), "liveGame", vivo ? "1" : "0",
                "live_minute", p.getOrDefault("minuto", ""), "winner", dif > 0 ? r.get("localTeamID") : dif < 0 ? r.get("visitTeamID") : ""));
        return r;
    }

    private static Map<String, Object> equipo(String liga, String abbr) {
        for (Map<String, Object> g : grupos(liga))
            for (Map<String, Object> e : lista(g, "equipos")) if (abbr.equals(e.get("abbr"))) return e;
        throw new IllegalStateException("Equipo desconocido " + abbr + " en la liga " + liga);
    }

    private static List<Map<String, Object>> grupos(String liga) {
        return equipos.containsKey(liga) ? lista((Map<String, Object>) equipos.get(liga), "grupos") : List.of();
    }

    private static String imagen(String liga, Map<String, Object> e) {
        return "http://deportes.example/img/equipos/" + liga + "/" + e.get("abbr") + ".png";
    }

    /** "7:05 p.m." -> minutes after midnight (a marker with a 'p' is afternoon). */
    private static int minutos(String hora) {
        String[] t = hora.trim().split("[: ]");
        return (Integer.parseInt(t[0]) % 12 + (t.length > 2 && t[2].toLowerCase().contains("p") ? 12 : 0)) * 60 + Integer.parseInt(t[1]);
    }

    // ---- HTTP ----

    private static void atender(HttpExchange ex) throws IOException {
        try (ex) {
            URI u = ex.getRequestURI();
            String host = u.getHost() != null ? u.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String ruta = u.getPath() == null ? "/" : u.getPath();
            if (ruta.toLowerCase().matches(".*\\.(png|jpe?g|gif)|.*/picture")) { enviar(ex, 200, "image/png", png); return; }
            Object respuesta;
            try {
                Map<String, String> q = parametros(u.getRawQuery());
                synchronized (ServidorLocal.class) { respuesta = responder(host, ruta, q); }
            } catch (RuntimeException e) {
                enviar(ex, 400, JSON, json(mapa("mensaje", "Petición no válida: " + e)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (respuesta == null) enviar(ex, 404, "text/plain; charset=utf-8", ("No encontrado: " + host + ruta).getBytes(StandardCharsets.UTF_8));
            else enviar(ex, 200, JSON, json(respuesta).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void enviar(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, cuerpo.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(cuerpo); }
    }

    private static Map<String, String> parametros(String query) {
        Map<String, String> q = new HashMap<>();
        if (query != null) for (String par : query.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) q.put(par.substring(0, i), URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static Object responder(String host, String ruta, Map<String, String> q) {
        Object feed = feeds.get("http://" + host + ruta);
        if (feed != null) return feed;
        String limpia = ruta.replaceAll("^/+|/+$", "");
        String[] p = limpia.split("/");
        switch (host) {
            case "deportes.example":
                switch (p[0]) {
                    case "leagues": return menu;
                    case "news": return categorias(noticias, "news");
                    case "videos": return categorias(videos, "videos");
                    case "en-vivo": return envivo;
                    case "gameofday": return p.length == 3 ? mapa("matches", partidos(p[2], LocalDate.parse(p[1]))) : null;
                    case "matchs": return p.length <= 2 ? mapa("matches", partidos(p.length == 2 ? p[1] : null, null)) : null;
                    case "matchsdate": return p.length == 2 && ligas.containsKey(p[1]) ? mapa("dateMatches", fechas(p[1])) : null;
                    case "tables": return p.length == 2 && equipos.containsKey(p[1]) ? tabla(p[1]) : null;
                    case "medallas": return p.length == 2 && medallas.containsKey(p[1]) ? mapa("medals", medallero(p[1])) : null;
                    default: return null;
                }
            case "pronosticos.example":
                switch (limpia) {
                    case API + "rankings": return ranking(q.getOrDefault("iddeporte", ""), entero(q.get("cantidad"), Integer.MAX_VALUE), entero(q.get("skip"), 0));
                    case API + "pronosticos": return consultarPronosticos(info(q));
                    case API + "pronosticos/guardar": return guardar(info(q));
                    case API + "registrar": return registrar(info(q));
                    default: return null;
                }
            case "registro.example":
                if (!limpia.equals("api/v1/registro.php") || !"RegistroPush".equals(q.get("q"))) return null;
                String dispositivo = new String(base64(q.getOrDefault("p1", "")), StandardCharsets.UTF_8).trim();
                if (dispositivo.isEmpty()) return mapa("resultado", "0", "mensaje", "Falta el dispositivo");
                push.add(dispositivo);
                return mapa("resultado", "1", "mensaje", "Registrado");
            default: return null;
        }
    }

    private static Map<String, Object> categorias(Map<String, Object> archivo, String clave) {
        List<Object> r = new ArrayList<>();
        for (Map<String, Object> c : lista(archivo, clave)) { Map<String, Object> sin = new LinkedHashMap<>(c); sin.remove("items"); r.add(sin); }
        return mapa(clave, r);
    }

    /** The matches of a league (every league if null) on a date (any date if null), by date and hour. */
    private static List<Object> partidos(String liga, LocalDate fecha) {
        List<Object> r = new ArrayList<>();
        for (Map<String, Object> p : partidos)
            if ((liga == null || liga.equals(p.get("leagueID"))) && (fecha == null || fecha.format(DMY).equals(p.get("dateStart")))) r.add(p);
        return r;
    }

    /** The dates of a league's matches, "dd/MM/yyyy", one entry per match in date order: a day with two matches comes twice. */
    private static List<Object> fechas(String liga) {
        List<Object> r = new ArrayList<>();
        for (Object p : partidos(liga, null)) r.add(((Map<String, Object>) p).get("dateStart"));
        return r;
    }

    // ---- standings, in the shape each league kind's PosicionesFragment reads ----

    private static Map<String, Object> tabla(String liga) {
        String tipo = (String) ligas.get(liga).get("typeLeague");
        boolean futbol = tipo.equals("futbol"), basket = tipo.equals("baloncesto");
        List<Object> filas = new ArrayList<>();
        int g = 0;
        for (Map<String, Object> grupo : grupos(liga)) {
            String nombre = (String) grupo.get("nombre");
            List<Map<String, Object>> eq = new ArrayList<>(lista(grupo, "equipos"));
            eq.sort(Comparator.comparingDouble(e -> futbol ? -(3 * n(e, "g") + n(e, "e") + (n(e, "gf") - n(e, "gc")) / 1000.0)
                    : basket ? -(2 * n(e, "g") + n(e, "p")) : -(n(e, "g") / Math.max(1.0, n(e, "g") + n(e, "p")))));
            List<Object> delGrupo = new ArrayList<>();
            g++;
            for (int i = 0; i < eq.size(); i++) {
                Map<String, Object> e = eq.get(i);
                int w = n(e, "g"), l = n(e, "p"), hw = n(e, "gl"), hl = n(e, "pl"), pos = i + 1;
                if (futbol) {
                    filas.add(mapa("id", e.get("id"), "group", s(g), "conference", "", "team", e.get("completo"), "team_abbr", e.get("abbr"),
                            "points", s(3 * w + n(e, "e")), "wins", s(w), "draws", s(n(e, "e")), "losses", s(l), "gf", s(n(e, "gf")),
                            "ga", s(n(e, "gc")), "avg", s(n(e, "gf") - n(e, "gc")), "mark", pos == 1 ? "1" : "", "round", s(w + l + n(e, "e")),
                            "pos", s(pos), "shield", imagen(liga, e), "flag", imagen(liga, e), "form", e.get("forma"), "direction", "", "grupo", nombre));
                    continue;
                }
                Map<String, Object> fila = mapa("teamId", e.get("id"), "name", e.get("nombre"), "fullName", e.get("completo"), "shortName", e.get("nombre"),
                        "initials", e.get("abbr"), "countryId", "1", "country", "Panamá", "countryInitials", "PAN", "group", nombre, "position", s(pos));
                Map<String, Object> st = mapa("gamesPlayed", s(w + l), "homeGamesPlayed", s(hw + hl), "awayGamesPlayed", s(w + l - hw - hl),
                        "wins", s(w), "lost", s(l), "homeWins", s(hw), "homeLost", s(hl), "awayWins", s(w - hw), "awayLost", s(l - hl));
                if (basket) {
                    int pf = n(e, "pf"), pc = n(e, "pc"), gp = Math.max(1, w + l), hpf = pf * (hw + hl) / gp, hpc = pc * (hw + hl) / gp;
                    st.putAll(mapa("points", s(2 * w + l), "homePoints", s(2 * hw + hl), "awayPoints", s(2 * (w - hw) + l - hl), "drawn", "0",
                            "homeDraw", "0", "homeDrawn", "0", "awayDraw", "0", "awayDrawn", "0", "homeScore", s(hpf), "homeScoreAgainst", s(hpc),
                            "awayScore", s(pf - hpf), "awayScoreAgainst", s(pc - hpc), "pointsScore", s(pf), "pointsAgainst", s(pc),
                            "scoreAverage", String.format(Locale.ROOT, "%.1f", (pf - pc) / (double) gp)));
                } else {
                    double atras = ((n(eq.get(0), "g") - w) + (l - n(eq.get(0), "p"))) / 2.0;
                    st.put("winningPercentage", String.format(Locale.ROOT, "%.3f", w / (double) Math.max(1, w + l)).replaceFirst("^0", ""));
                    st.put("gamesBehind", i == 0 ? "-" : String.format(Locale.ROOT, "%.1f", atras));
                }
                fila.put("status", st);
                (basket ? filas : delGrupo).add(fila);
            }
            if (!futbol && !basket) filas.add(mapa("name", nombre, "matchs", delGrupo));
        }
        return mapa("positions", filas);
    }

    private static List<Object> medallero(String liga) {
        List<Map<String, Object>> m = new ArrayList<>((List<Map<String, Object>>) medallas.get(liga));
        m.sort(Comparator.comparingInt((Map<String, Object> e) -> -n(e, "oro")).thenComparingInt(e -> -n(e, "plata")).thenComparingInt(e -> -n(e, "bronce")));
        List<Object> r = new ArrayList<>();
        for (Map<String, Object> e : m)
            r.add(mapa("position", s(r.size() + 1), "name", e.get("name"), "flag", e.get("flag"), "gold_medals", s(n(e, "oro")),
                    "silver_medals", s(n(e, "plata")), "bronze_medals", s(n(e, "bronce")), "total_medals", s(n(e, "oro") + n(e, "plata") + n(e, "bronce"))));
        return r;
    }

    // ---- prediction game ----

    /** Participants by points (every league's for iddeporte "" or "0", else that league's), then skip and cantidad. */
    private static List<Object> ranking(String deporte, int cantidad, int skip) {
        List<Map<String, Object>> orden = new ArrayList<>();
        for (Map<String, Object> p : participantes) {
            int total = 0;
            for (Map.Entry<String, Object> e : ((Map<String, Object>) p.getOrDefault("puntos", Map.of())).entrySet())
                if (deporte.isEmpty() || deporte.equals("0") || deporte.equals(e.getKey())) total += entero((String) e.getValue(), 0);
            orden.add(mapa("id_participante", p.get("id_participante"), "nombre_participante", p.get("nombre_participante"),
                    "id_facebook", p.getOrDefault("id_facebook", ""), "puntos_acumulados", s(total)));
        }
        orden.sort(Comparator.comparingInt(f -> -n(f, "puntos_acumulados")));
        List<Object> r = new ArrayList<>();
        for (int i = Math.max(0, skip); i < orden.size() && r.size() < cantidad; i++) { orden.get(i).put("posicion", s(i + 1)); r.add(orden.get(i)); }
        return r;
    }

    /** The participant's saved predictions for the games asked for (id_calendario: "id1,id2,..."). */
    private static List<Object> consultarPronosticos(List<Object> peticion) {
        List<Object> r = new ArrayList<>();
        for (Object o : peticion)
            for (String juego : String.valueOf(((Map<String, Object>) o).get("id_calendario")).split(",")) {
                Map<String, Object> p = pronosticos.get(((Map<String, Object>) o).get("id_participante") + "|" + juego.trim());
                if (p != null) r.add(p);
            }
        return r;
    }

    private static Map<String, Object> guardar(List<Object> entradas) {
        int n = guardarPronosticos(entradas);
        return n == 0 ? mapa("resultado", "0", "mensaje", "No se recibieron pronósticos") : mapa("resultado", "1", "mensaje", "Pronósticos guardados", "guardados", s(n));
    }

    private static int guardarPronosticos(List<Object> entradas) {
        int n = 0;
        for (Object o : entradas) {
            Map<String, Object> e = (Map<String, Object>) o;
            String participante = texto(e, "id_participante"), juego = texto(e, "id_calendario"), clave = participante + "|" + juego;
            if (participante.isEmpty() || participante.equals("0") || juego.isEmpty()) continue;
            Map<String, Object> previo = pronosticos.get(clave);
            pronosticos.put(clave, mapa("id", previo != null ? previo.get("id") : s(sigPronostico++), "id_participante", participante,
                    "id_calendario", juego, "id_deporte", texto(e, "id_deporte"), "pronostico_casa", texto(e, "pronostico_casa"),
                    "pronostico_visitante", texto(e, "pronostico_visitante")));
            n++;
        }
        return n;
    }

    private static Map<String, Object> registrar(List<Object> peticion) {
        Map<String, Object> d = peticion.isEmpty() ? Map.of() : (Map<String, Object>) peticion.get(0);
        String nombre = texto(d, "nombre_participante").trim(), correo = texto(d, "correo").trim();
        if (nombre.isEmpty() || correo.isEmpty()) return mapa("mensaje", "El nombre y el correo son obligatorios");
        int mayor = 0;
        for (Map<String, Object> p : participantes) {
            if (correo.equalsIgnoreCase(texto(p, "correo"))) return mapa("id_participante", p.get("id_participante"), "mensaje", "Participante ya registrado");
            mayor = Math.max(mayor, n(p, "id_participante"));
        }
        String id = s(mayor + 1);
        participantes.add(mapa("id_participante", id, "nombre_participante", nombre, "correo", correo, "id_facebook", texto(d, "id_facebook"),
                "sexo", texto(d, "sexo"), "ciudad", texto(d, "ciudad"), "puntos", new LinkedHashMap<>()));
        return mapa("id_participante", id, "mensaje", "Participante registrado");
    }

    /** The JSON array sent Base64-encoded in the info parameter (a lone object counts as one entry). */
    private static List<Object> info(Map<String, String> q) {
        if (!q.containsKey("info")) throw new IllegalArgumentException("falta info");
        Object v = new Lector(new String(base64(q.get("info")), StandardCharsets.UTF_8)).valor();
        return v instanceof List ? (List<Object>) v : List.of(v);
    }

    /** Tolerates line breaks (Android's Base64.DEFAULT), missing padding and the URL-safe alphabet. */
    private static byte[] base64(String texto) {
        return Base64.getMimeDecoder().decode(texto.replace('-', '+').replace('_', '/'));
    }

    // ---- small helpers: maps, numbers, JSON ----

    private static Map<String, Object> mapa(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static List<Map<String, Object>> lista(Map<String, Object> m, String clave) { return (List<Map<String, Object>>) m.get(clave); }
    private static String texto(Map<String, Object> m, String clave) { return String.valueOf(m.getOrDefault(clave, "")); }
    private static int n(Map<String, Object> m, String clave) { return entero((String) m.get(clave), 0); }
    private static String s(int n) { return String.valueOf(n); }

    private static int entero(String texto, int omision) {
        try { return Integer.parseInt(texto.trim()); } catch (RuntimeException e) { return omision; }
    }

    /** Writes maps and lists as JSON, and every other value as a JSON string. */
    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        escribir(o, b);
        return b.toString();
    }

    private static void escribir(Object o, StringBuilder b) {
        if (o instanceof Map || o instanceof List) {
            boolean obj = o instanceof Map;
            b.append(obj ? '{' : '[');
            String sep = "";
            for (Object e : obj ? ((Map<String, Object>) o).entrySet() : (List<Object>) o) {
                b.append(sep);
                sep = ",";
                if (obj) { escribir(((Map.Entry<String, Object>) e).getKey(), b); b.append(':'); e = ((Map.Entry<String, Object>) e).getValue(); }
                escribir(e, b);
            }
            b.append(obj ? '}' : ']');
            return;
        }
        b.append('"');
        for (char c : String.valueOf(o).toCharArray())
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        b.append('"');
    }

    /** Reads JSON into LinkedHashMap, ArrayList and String (numbers, true, false and null as their text). */
    static final class Lector {
        private final String s;
        private int i;

        Lector(String s) { this.s = s; }

        Object valor() {
            espacios();
            char c = s.charAt(i);
            if (c == '"') return cadena();
            if (c != '{' && c != '[') {
                int j = i;
                while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
                if (i == j) throw new IllegalArgumentException("JSON: valor vacío en " + i);
                return s.substring(j, i);
            }
            boolean obj = c == '{';
            char fin = obj ? '}' : ']';
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            i++;
            espacios();
            if (s.charAt(i) == fin) { i++; return obj ? m : l; }
            while (true) {
                if (obj) {
                    espacios();
                    String clave = cadena();
                    espacios();
                    if (s.charAt(i++) != ':') throw new IllegalArgumentException("JSON: falta ':' en " + (i - 1));
                    m.put(clave, valor());
                } else l.add(valor());
                espacios();
                char d = s.charAt(i++);
                if (d == fin) return obj ? m : l;
                if (d != ',') throw new IllegalArgumentException("JSON: se esperaba ',' en " + (i - 1));
            }
        }

        private String cadena() {
            if (s.charAt(i++) != '"') throw new IllegalArgumentException("JSON: se esperaba '\"' en " + (i - 1));
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') { b.append(c); continue; }
                c = s.charAt(i++);
                if (c == 'u') { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                else b.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
            }
            return b.toString();
        }

        private void espacios() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    }
}
