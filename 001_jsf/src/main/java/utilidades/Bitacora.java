/*
 * One shared logger. setConfig swaps the settings, configure creates the target directory, and
 * escribeLog and escribeError both funnel into escribe, which chooses console or file for each
 * line. The configuration is read on every write, so a new setConfig applies from the next line
 * on.
 */
package utilidades;

import com.c2k.utils.util.C2KUtilConstantes;
import com.c2k.utils.util.LogConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Application log, one for the whole application. Each line is written with the date in front.
 * Until a configuration is set, and while the configuration has the log off, the lines go to the
 * console (log lines to standard output, errors to standard error). With the log on they are
 * appended to the files the configuration names, log lines and errors apart.
 */
public class Bitacora {

	/**
	 * Created eagerly when the class loads; the private constructor keeps it the only instance.
	 */
	private static final Bitacora UNICA_INSTANCIA = new Bitacora();

	private LogConfiguration config;

	private Bitacora() {
	}

	public static Bitacora getUnicaInstancia() {
		return UNICA_INSTANCIA;
	}

	/** The lines written from now on follow these settings. */
	public synchronized void setConfig(LogConfiguration config) {
		this.config = config;
	}

	/** Creates the directory of the files when the log is on and the directory is missing. */
	public synchronized void configure() {
		if (config != null && config.isActiva()) {
			new File(config.getRuta()).mkdirs();
		}
	}

	public void escribeLog(String mensaje) {
		escribe(false, mensaje);
	}

	public void escribeError(String mensaje) {
		escribe(true, mensaje);
	}

	/**
	 * Synchronized on the instance, the same lock as setConfig, so lines written from several
	 * threads are not interleaved in one file.
	 */
	private synchronized void escribe(boolean error, String mensaje) {
		Date ahora = new Date();
		// Without a configuration the date uses the DD_MM_YYYY_HH_mm_ss format.
		C2KUtilConstantes.LOG_FORMATS formato = config == null ? C2KUtilConstantes.LOG_FORMATS.DD_MM_YYYY_HH_mm_ss
				: config.getFormato();
		String linea = new SimpleDateFormat(formato.getPatron()).format(ahora) + " " + mensaje;
		if (config == null || !config.isActiva()) {
			(error ? System.err : System.out).println(linea);
			return;
		}
		// In SaaS mode every day starts a new file: prefix_yyyyMMdd.log.
		String nombre = (error ? config.getPrefijoError() : config.getPrefijoLog())
				+ (config.isSaas() ? "_" + new SimpleDateFormat("yyyyMMdd").format(ahora) : "") + ".log";
		// For example prefix "errores" gives "errores.log", or in SaaS mode "errores_" followed by
		// the eight date digits and ".log".
		File archivo = new File(config.getRuta(), nombre);
		// Opened in append mode and closed after each line, so nothing stays open between writes;
		// the text is written as UTF-8.
		try (Writer salida = new OutputStreamWriter(new FileOutputStream(archivo, true), StandardCharsets.UTF_8)) {
			salida.write(linea + System.lineSeparator());
		} catch (IOException e) {
			// On a write failure the line still reaches standard error, followed by the reason.
			System.err.println(linea);
			System.err.println("No se pudo escribir en la bitacora " + archivo + ": " + e);
		}
	}
}
