/*
 * Runs EDC2K2 on a fixed set of sample values and prints each result: first with true on plain
 * strings, then with false on encoded strings. calendarTimeZone separately prints the current
 * time, formatted for the America/Mexico_City zone, next to the default calendar's zone.
 */
package pruebas;

import com.c2k.encripta.ChuyCifrado;
import com.c2k.meltalin.ExceptionPocoEsperada;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class MainCifrado {

	public static void main(String[] args) {
		ChuyCifrado strCifrado = new ChuyCifrado();
		try {
			
			System.out.println("=== ENCODING ===");
			
			// The second argument selects the direction: true for the plain values here, false in
			// the block below, matching the printed headings.
			String usr = strCifrado.EDC2K2("usuario@correo.example", true);
			System.out.println("USER=> " + usr);
			String pusr = strCifrado.EDC2K2("PASSWORD_PLACEHOLDER", true);
			System.out.println("PASSUSER=> " + pusr);
			String hassh = strCifrado.EDC2K2("289952724", true);
			System.out.println("HASH=> " + hassh);
			String contrato = strCifrado.EDC2K2("908", true);
			System.out.println("IDCONT=> " + contrato);
			String ddWeb1 = strCifrado.EDC2K2("1", true);
			System.out.println("DDWEB=> " + ddWeb1);
			
			System.out.println("\n=== DECODING ===");
			
			String usuario = strCifrado.EDC2K2("MjEyfDIxMHwyMDV8MTM3fDIyM3wxNDh8MjMzfDE1NXwxMTd8MTQ4fDE2M3wxNjF8MTYxfDE5OXwyMTN8MTQ1", false);
			System.out.println("Usuario <=: " + usuario);
			String passw = strCifrado.EDC2K2("MTq1hLM9ApccNQV1RAQ9", false);
			System.out.println("PassWord <=: " + passw);
			String idsesion = strCifrado.EDC2K2("MTY1fDE1NnwxNTl8OTN8MTY4fDE1MnwxNzR8MTAyfDEwNQ==", false);
			System.out.println("Hash <=: " + idsesion);
			String contrat = strCifrado.EDC2K2("MTcyfDE0OHwxNTg=", false);
			System.out.println("Contrato <=: " + contrat);
			String ddWeb = strCifrado.EDC2K2("MTY0", false);
			System.out.println("isddWeb <=: " + ddWeb);

			
		} catch (ExceptionPocoEsperada e) {
			// Any ExceptionPocoEsperada skips the remaining calls in the try block; it is only
			// printed, so main still returns normally.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Not called from main. The 'Z' in the pattern is a quoted literal, so it is printed as-is
	 * whatever zone the formatter uses; the Calendar keeps the JVM default zone, which the last
	 * lines print.
	 */
	public void calendarTimeZone() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("America/Mexico_City"));
        System.out.println(formatter.getTimeZone().getID());
        Calendar cal = Calendar.getInstance();
        
        String timestamp = formatter.format(cal.getTime());
        System.out.println(timestamp);
        TimeZone timeZone = cal.getTimeZone();
        System.out.println("Time zone ID: " + timeZone.getID());
        System.out.println(cal.getTimeZone());
        System.out.println(cal.getTime());
	}

}
