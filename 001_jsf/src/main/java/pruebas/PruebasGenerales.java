/*
 * Small standalone checks, each run by hand from main and printing its result to standard output.
 * They cover byte-to-unit division, timestamp formatting, serializing a CFLote to JSON with Gson,
 * and parsing a namespaced XML string into a DOM to read its root name. The methods share no state
 * and can run in any order. main currently runs only prueba4, so the others run only when main is
 * edited to call them.
 */
package pruebas;

import com.c2k.utils.files.XMLParser;
import com.google.gson.GsonBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Document;

import pojos.CFLote;

public class PruebasGenerales {

	public PruebasGenerales() {

	}

	public static void main(String[] args) {
		prueba4();
	}

	public static void prueba1() {
		// With integer division, 191651 / 1048576 gives 0 and 191651 / 1024 gives 187 (the true
		// value is about 187.16), so this prints "0 Mb" and "187 kb".
		long l = 191651;

		long KILOBYTE = 1024;
		long MEGABYTE = KILOBYTE * KILOBYTE;

		long mb = l / MEGABYTE;
		long kb = l / KILOBYTE;

		System.out.println(mb + " Mb");
		System.out.println(kb + " kb");

	}

	public static void prueba2() {
		// The pattern has no zone offset or fraction of a second, so the printed local time cannot
		// be turned back into an instant without knowing the JVM's default zone.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String formattedDate = dateFormat.format(Calendar.getInstance().getTime());
		System.out.println(formattedDate);
	}

	public static void prueba3() {

		CFLote lote = new CFLote(20, "DIARIO", 'E', 'I', new Date(), new Date());
		// Show in JSON format
		String dato = new GsonBuilder().create().toJson(lote, CFLote.class);
		System.out.println(dato);

	}

	public static void prueba4() {

		String pseudoxmlUbic = "<tfd:TimbreFiscalDigital xmlns:tfd=\"http://www.sat.gob.mx/TimbreFiscalDigital\"\r\n" + 
		"                         xmlns:nomina=\"http://www.sat.gob.mx/nomina\"\r\n" + 
		"                         xmlns:cfdi=\"http://www.sat.gob.mx/cfd/3\"\r\n" + 
		"                         xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\r\n" + 
		"                         FechaTimbrado=\"2016-01-22T18:24:37\"\r\n" + 
		"                         UUID=\"1FB0A6D1-EDF5-43A8-9235-853A5CE18CD2\"\r\n" + 
		"                         noCertificadoSAT=\"00001000000202864883\"\r\n" + 
		"                         selloCFD=\"cZoh8OyOzuSSfa+bXsAmKkQ8KOsZqAw8Hy82zutoTuh4jAeLV0uZkjxlu5SRbRjApxsnlxsJs9i6wzzC+TOwD413lr1aUSWbYn7/g7bwBh7hIab6WSBVFSfUSr7EKxz0iUpzXBarXLivI6uZb3s+KK9+02NC+0vI0mk12xX4RpI=\"\r\n" + 
		"                         selloSAT=\"pUxaqjgUjSFag7tXp4s28FzPerWS+gxoefj6WiiAZfLV3UsF24cldkx2bsVt28mwqaiowscOqOB1R6nkDG3URojkVF9n+1JA1q/R4wsjVXtbI0xx2OAXa3HIVVeeC+2oR8MuZuSS9bk2C+Uqb8f9fJ7bxogeEbvNTU+ootrpEHo=\"\r\n" + 
		"                         version=\"1.0\"\r\n" + 
		"                         xsi:schemaLocation=\"http://www.sat.gob.mx/TimbreFiscalDigital http://www.sat.gob.mx/TimbreFiscalDigital/TimbreFiscalDigital.xsd\"/>";
		XMLParser xmlParser = new XMLParser();
		try {
			Document doc = xmlParser.StringtoDOM(pseudoxmlUbic);
			// The string has no prolog or comment before the element, so the first child of the
			// parsed document is the root element, and getNodeName returns its qualified name,
			// prefix included.
			String rootname = doc.getFirstChild().getNodeName();
			System.out.println("ROOTNAME ->" + rootname);
		} catch (Exception e) {
			// Any parse failure is only printed; the method never rethrows.
			e.printStackTrace();
		}
	}

}
