/*
 * Converts between "dd/MM/yyyy" date strings, optionally followed by a 12-hour time and marker,
 * and Calendar values, and counts days between dates. setCal is the shared parser. dias_cumpleano,
 * dias_restantes, ConvertirFecha, ConvertirFechaToLong and diasselect all go through it, and the
 * day counters then use datediff. The remaining helpers switch times between 12- and 24-hour text,
 * or shift dates by whole months and clamp the day.
 */
package s42.beisbolpanama.lib;

import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class LibFechas {
    // English month names, indexed from 0 (January)
    private static String[] MONTHS = { "January", "February", "March",
            "April", "May", "June", "July", "August", "September",
            "October", "November", "December" };
    /**
     * Gets the index of the String being searched for in the MONTHS array
     *
     * @param month
     *            - month name
     * @return - index of the month in MONTHS, or -1 if not found
     */
    private static int getIndex(String month) {
        int index = -1;
        for (int i = 0; i < MONTHS.length; i++) {
            if (month.equals(MONTHS[i])) {
                index = i;
                break;
            }
        }
        return index;

    }

    public static long datediff(Calendar fecha) {
        long hoy = System.currentTimeMillis();
        long f = fecha.getTime().getTime();
        double diffDays = ( f - hoy) / (1000.0 * 60 * 60 * 24);
        // This test is the same as diffDays >= 0. Present or future targets gain one day before
        // the cast truncates toward zero. For example, 0.2 days ahead gives 1, 2.3 gives 3, 0.4
        // days past gives 0, and 1.4 days past gives -1.
        if (diffDays + 0.5 >= 0.5) {
            diffDays += 1;
        }
        return (int) diffDays;
    }

    public static String formatoHora(String hora){
        // Expects "h:mm", a space, then a marker. For example, "7:30 pm" becomes "07:30:00 p". Any
        // marker containing a lowercase p counts as afternoon. Without a space, e[1] does not
        // exist and the call throws.
        String[] e = hora.split(" ");
        String[] h = e[0].split(":");
         String h1 = h[0];
        if(Integer.parseInt(h1) < 10){
            h1 = "0"+h1;
        }
        String _hora = h1+":"+h[1]+":00";
        if(e[1].indexOf("p")>=0)
            _hora = _hora +" p";
        else
            _hora = _hora +" a";
        return _hora;
    }

    /**
     * Sets MONTH, DATE, YEAR, HOUR_OF_DAY and MINUTE from "dd/MM/yyyy", or, when hora is true,
     * from "dd/MM/yyyy h:mm marker". SECOND and MILLISECOND keep whatever values the calendar
     * already held.
     */
    public static void setCal(Calendar cal,String _date,boolean hora) {
        int pos1 = 0;
        String[] e = _date.split(" ");
        String[] v = e[0].split("/");
        String mes = MONTHS[Integer.parseInt(v[1]) - 1];
        String date;
        if(!hora)
            date = mes + " " + v[0] + ", " + v[2]+", 00:00:00";
        else
            date = mes + " " + v[0] + ", " + v[2]+", " + convert12to24(e[1], e[2]);
        // Each cursor step skips a known separator: the space after the month name, ", " after the
        // day and after the year, and ":" after the hour. The hour and the minutes are read as
        // exactly two characters. convert12to24 always gives a two-digit hour, but the minutes
        // must already arrive as two digits.
        int pos2 = date.indexOf(" ", pos1);
        cal.set(Calendar.MONTH, getIndex(date.substring(pos1,pos2)));
        pos1 = pos2+1;
        pos2 = date.indexOf(",", pos1);
        cal.set(Calendar.DATE, Integer.parseInt(date.substring(pos1,pos2)));
        pos1 = pos2+2;
        pos2 = date.indexOf(",", pos1);
        cal.set(Calendar.YEAR, Integer.parseInt(date.substring(pos1,pos2)));
        pos1 = pos2+2;
        pos2 = pos1+2;
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(date.substring(pos1,pos2)));
        pos1 = pos2+1;
        pos2 = pos1+2;
        cal.set(Calendar.MINUTE, Integer.parseInt(date.substring(pos1,pos2)));
    }

    /**
     * Examples: "7:30","a.m." gives "07:30:00", "7:30","pm" gives "19:30:00", "12:10","a.m." gives
     * "00:10:00" and "12:30","p.m." gives "12:30:00". Any marker other than am (dots ignored, case
     * ignored) is treated as pm.
     */
    public static String convert12to24(String hora,String am){
        String[] t = hora.split(":");
        String h;
        // The modulo folds 12 to 0, so 12 am maps to midnight and 12 pm maps to 12 after the +12
        // below.
        int h12 = Integer.parseInt(t[0]) % 12;
        if(am.replace(".","").toLowerCase().equals("am")) {
            if(h12<10)
                h = "0"+h12;
            else
                h = String.valueOf(h12);
        }
        else
            h = String.valueOf(h12+12);

        return h+":"+t[1]+":00";
    }

    /**
     * Examples: "19:30" gives "07:30 p", "12:05" gives "12:05 p" and "9:15" gives "09:15 a".
     */
    public static String convert24to12(String hora){
        String[] t = hora.split(":");
        String h = "";
        // Hours 0 to 11 get the morning suffix and a leading zero below 10, so midnight is written
        // as "00", not "12".
        if(Integer.parseInt(t[0])<12){
            String hr;
            if(Integer.parseInt(t[0])<10)
                hr = "0"+t[0];
            else
                hr = t[0];
            h = hr+":"+t[1]+" a";
        }
        else{
            int h1 = Integer.parseInt(t[0])-12;
            if(h1==0)
                h = "12:"+t[1]+" p";
            else{
                String hr;
                if(h1<10)
                    hr = "0"+h1;
                else
                    hr = String.valueOf(h1);

                h = hr+":"+t[1]+" p";
            }
        }
        return h;
    }

    /**
     * Puts the current year on fecha's day and month, then counts days to that date at midnight.
     * Today gives 0, tomorrow gives 1, and a date already past this year gives a negative count.
     */
    public static long dias_cumpleano(String fecha){
        Calendar cal = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String[] fec = fecha.split("/");
        String cumpleanos = fec[0]+"/"+fec[1] + "/" + year;
        setCal(cal, cumpleanos, false);
        return datediff(cal);
    }

    public static long dias_restantes(String fecha){
        Calendar cal = Calendar.getInstance();
        setCal(cal, fecha,false);
        return datediff(cal);
    }

    /**
     * fecha needs a date followed by two more space-separated tokens, which are copied to the
     * result unchanged. Each step advances one month, rolling month 12 over to 1 and adding a
     * year. A cantidad of zero or less leaves the date unchanged apart from day clamping.
     */
    public static String addmonth(String fecha,int cantidad){
        String[] w = fecha.split(" ");
        String[] fec = w[0].split("/");

        int mes = Integer.parseInt(fec[1]);
        int ano = Integer.parseInt(fec[2]);
        for (int i= 1; i<=cantidad; i++) {
            mes++;
            if(mes>=13){
                mes=1;
                ano++;
            }
        }

        String m;
        if(mes<10)
            m = "0"+mes;
        else
            m = String.valueOf(mes);

        return parsedate(fec[0],m,String.valueOf(ano))+" "+w[1]+" "+w[2];
    }

    /**
     * Mirrors addmonth: each step goes back one month, wrapping 1 to 12 and subtracting a year.
     */
    public static String restmonth(String fecha,int cantidad){
        String[] w = fecha.split(" ");
        String[] fec = w[0].split("/");

        int mes = Integer.parseInt(fec[1]);
        int ano = Integer.parseInt(fec[2]);
        for (int i= 1; i<=cantidad; i++) {
            mes--;
            if(mes<1){
                mes=12;
                ano--;
            }
        }

        String m;
        if(mes<10)
            m = "0"+mes;
        else
            m = String.valueOf(mes);

        return parsedate(fec[0],m,String.valueOf(ano))+" "+w[1]+" "+w[2];
    }

    private static String parsedate(String dia,String mes,String ano){
        // Holds each month's last day. February becomes 29 when the year is divisible by 4.
        int[] udia = new int[]{31,28,31,30,31,30,31,31,30,31,30,31};
        if(Integer.parseInt(ano)%4==0)
            udia[1]=29;


        // A day past the month's end is replaced by that last day; for example, day 31 in month 04
        // gives "30/04/...". Otherwise the day string is kept exactly as passed.
        return ((Integer.parseInt(dia) > udia[Integer.parseInt(mes)-1]) ? String.valueOf(udia[Integer.parseInt(mes)-1])
                : dia) + "/" + mes + "/" + ano;
    }

    /**
     * Treats the input as America/Caracas wall-clock time and returns it as the device's local
     * date and time. setCal reads the text as device-local time, and adding the difference of raw
     * offsets, which ignore daylight saving, gives the Caracas instant; formatting in the default
     * zone then shows local time. For example, on a device one hour behind, the offset is -3600000
     * and 7:30 p.m. comes out as 06:30 p.m.
     */
    public static String[] ConvertirFecha(String fecha,String hora){
        TimeZone defaultTZ = TimeZone.getDefault();
        TimeZone pTZ = TimeZone.getTimeZone("America/Caracas");

        int offset = defaultTZ.getRawOffset()- pTZ.getRawOffset();
        // now we can get desired local time
        Calendar testDt = Calendar.getInstance();
        String f = fecha+" "+hora;
        setCal(testDt, f,true);
        Long fechaagenda = testDt.getTime().getTime()+offset;
        String dateString = DateFormat
                .format("dd/MM/yyyy hh:mm a", new Date(fechaagenda))
                .toString();
        String[] r = new String[2];
        String[] e = dateString.split(" ");
        r[0] = e[0];
        String am;
        // How the formatted marker is spelled depends on the locale, so the display language
        // decides which spelling counts as morning. Any unmatched marker is reported as p.m.
        String idioma = Locale.getDefault().getDisplayLanguage();
        if (idioma.equals("español")){
            if(e[2].toLowerCase().equals("a.m."))
                am="a.m.";
            else
                am="p.m.";
        }
        else if (idioma.equals("portugués")){
            if(e[2].toLowerCase().equals("am"))
                am="a.m.";
            else
                am="p.m.";
        }
        else{
            if(e[2].toLowerCase().equals("am"))
                am = "a.m.";
            else
                am = "p.m.";
        }
        r[1] = e[1]+" "+am;
        return r;
    }

    /**
     * Applies the same Caracas shift as ConvertirFecha but returns epoch milliseconds instead of
     * text.
     */
    public static long ConvertirFechaToLong(String fecha,String hora){
        TimeZone defaultTZ = TimeZone.getDefault();
        TimeZone pTZ = TimeZone.getTimeZone("America/Caracas");

        int offset = defaultTZ.getRawOffset()- pTZ.getRawOffset();
        // now we can get desired local time
        Calendar testDt = Calendar.getInstance();
        String f = fecha+" "+hora;
        setCal(testDt, f,true);
        return testDt.getTime().getTime()+offset;
    }

    /**
     * Both calendars keep the current time of day, so that part cancels out, and rounding absorbs
     * days that are an hour short or long. For example, "01/03/YYYY" to "10/03/YYYY" gives 9, and
     * an earlier fecha2 gives a negative count.
     */
    public static long dias_entre_fechas(String fecha1, String fecha2){
        String [] fechas1 = fecha1.split("/");

        int dia1 = Integer.parseInt(fechas1 [0]);
        int mes1 = Integer.parseInt(fechas1 [1]);
        int ano1 = Integer.parseInt(fechas1 [2]);

        String [] fechas2 = fecha2.split("/");

        int dia2 = Integer.parseInt(fechas2 [0]);
        int mes2 = Integer.parseInt(fechas2 [1]);
        int ano2 = Integer.parseInt(fechas2 [2]);

        Calendar c = Calendar.getInstance();
        Calendar fechaInicio = new GregorianCalendar();
        fechaInicio.set(ano1, mes1 - 1, dia1);
        Calendar fechaFin = new GregorianCalendar();
        fechaFin.set(ano2, mes2 - 1, dia2);
        // el calendario guarda la diferencia entre ambas fechas, en milisegundos
        c.setTimeInMillis(fechaFin.getTime().getTime() -
                fechaInicio.getTime().getTime());
        long dias = Math.round(c.getTimeInMillis() / (1000.0 * 60 * 60 * 24));
        System.out.println("N. dias"+dias);
        return dias;
    }

    /**
     * Values outside 1 to 12 return an empty string.
     */
    public static String messelect(int mes){
        String m = "";
        switch(mes){
            case 1: m = "Enero"; break;
            case 2: m = "Febrero"; break;
            case 3: m = "Marzo"; break;
            case 4: m = "Abril"; break;
            case 5: m = "Mayo"; break;
            case 6: m = "Junio"; break;
            case 7: m = "Julio"; break;
            case 8: m = "Agosto"; break;
            case 9: m = "Septiembre"; break;
            case 10: m = "Octubre"; break;
            case 11: m = "Noviembre"; break;
            case 12: m = "Diciembre"; break;
        }
        return m;
    }

    public static String diasselect(String fecha_sin_hora) {
        Calendar testDt = Calendar.getInstance();
        setCal(testDt, fecha_sin_hora,false);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, in the same order as the cases
        // below.
        int dia = testDt.get(Calendar.DAY_OF_WEEK);
        String dias = "";
        switch(dia){
            case 1: dias = "Domingo"; break;
            case 2: dias = "Lunes"; break;
            case 3: dias = "Martes"; break;
            case 4: dias = "Miércoles"; break;
            case 5: dias = "Jueves"; break;
            case 6: dias = "Viernes"; break;
            case 7: dias = "Sábado"; break;
        }
        return dias;
    }
}
