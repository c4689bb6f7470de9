/*
 * Writes timestamped lines to a separate file per day for messages and for errors, in the working
 * directory. Writing happens only when resources/logconfig.properties has USAR_LOG set. Each write
 * first calls updateProperties, which creates that file with USAR_LOG=FALSE if it is missing. It
 * reloads the file only when its modification time is newer than the last one loaded. prop and
 * prop_file are static and set only by the constructor, so before any Log is constructed
 * updateProperties fails inside its catch and nothing is logged.
 */
package jsf.vw;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

public class Log {

    private static Properties prop;
    private static File prop_file;
    private static boolean escribe_log;
    /**
     * Modification time of the config file when it was last loaded; null forces the next update to
     * load it.
     */
    private static Date fecha_log;

    /**
     * Resets shared static state, so every new instance disables logging and forces a reload on
     * the next write.
     */
    public Log() {
        this.prop      = new Properties();
        this.prop_file = new File("resources/logconfig.properties");
        this.escribe_log = false;
        this.fecha_log = null;
    }

    /**
     * AGREGA UN A LINEA AL LOG CON VALORES EXITOSOS
     * @param cadena String un texto
    */
    public static void escribeLog(String cadena) {
        Log.updateProperties();
        if(escribe_log) {
            try {
                // The file name changes per day, so writes on different days go to
                // "c2k_log-<dd-MM-YYYY>.txt" files.
                SimpleDateFormat format_file = new SimpleDateFormat("dd-MM-YYYY");
                SimpleDateFormat format_txt  = new SimpleDateFormat("dd-MM-YYYY hh:mm:ss.SS");
                Date fecha    = Calendar.getInstance().getTime();
                String sfecha = format_file.format(fecha);
                String tfecha = format_txt.format(fecha);
                File log = new File("c2k_log-"+sfecha+".txt");

                if( !log.exists() )
                    log.createNewFile();

                // The writer is opened in append mode, so each call adds one line of the form
                // "<time> --- <text>".
                FileWriter writer = new FileWriter(log.getAbsoluteFile(), true);
                BufferedWriter bw = new BufferedWriter( writer );
                bw.write( (tfecha + " --- " + cadena + "\n") );
                bw.close();
            } catch (Exception e) {
                // Any I/O failure reaches the caller as IllegalArgumentException.
                throw new IllegalArgumentException(e.toString());
            }
        }
    }

    /**
     * AGREGA UN A LINEA AL LOG CON VALORES DE ERROR
     * @param cadena String un texto
    */
    public static void escribeError(String cadena) {
        Log.updateProperties();
        if(escribe_log) {
            try {
                SimpleDateFormat format_file = new SimpleDateFormat("dd-MM-YYYY");
                SimpleDateFormat format_txt  = new SimpleDateFormat("dd-MM-YYYY hh:mm:ss.SS");
                Date fecha    = Calendar.getInstance().getTime();
                String sfecha = format_file.format(fecha);
                String tfecha = format_txt.format(fecha);
                // Same format as escribeLog, but errors go to a separate "c2k_err-" file for each
                // day.
                File log = new File("c2k_err-"+sfecha+".txt");

                  if( !log.exists() )
                    log.createNewFile();

                FileWriter writer = new FileWriter(log.getAbsoluteFile(), true);
                BufferedWriter bw = new BufferedWriter( writer );
                bw.write( (tfecha + " --- " + cadena + "\n") );
                bw.close();
            } catch (Exception e) {
                throw new IllegalArgumentException(e.toString());
            }
        }
    }

    /**
     * ACTUALIZA EL VALOR DE LAS PROPIEDADES
    */
    private static void updateProperties() {
        FileOutputStream out = null;
        Calendar c = Calendar.getInstance();
        boolean cargar_prop = false;
        try {
            if( !prop_file.exists() ) {
                // A missing config is created holding USAR_LOG=FALSE, so logging stays off until
                // the file is edited.
                prop_file.getParentFile().mkdirs();
                prop_file.createNewFile();

                out = new FileOutputStream(prop_file);
                prop.setProperty("USAR_LOG", "FALSE");
                prop.store(out, null);
                out.flush();
                out.close();

                c.setTimeInMillis(prop_file.lastModified());
                fecha_log  = c.getTime();
                cargar_prop= true;
            } else {
                if( fecha_log == null ) {
                    c.setTimeInMillis(prop_file.lastModified());
                    fecha_log  = c.getTime();
                    cargar_prop= true;
                } else {
                    Date fecha_act = null;
                    c.setTimeInMillis(prop_file.lastModified());
                    fecha_act = c.getTime();
                    // Reloads only when the file's modification time is strictly later than the
                    // stored one; an edit that leaves the time unchanged is not picked up.
                    cargar_prop = fecha_log.before(fecha_act);
                }
            }

            if(cargar_prop) {
                FileInputStream in = new FileInputStream(prop_file);
                try {
                    prop.load( in );
                } finally {
                    in.close();
                }
                // The comparison is case-sensitive: USAR_LOG=TRUE or "false" turns logging on,
                // while "FALSE", an empty value or a missing key turns it off.
                escribe_log = (
                    prop.getProperty("USAR_LOG") != null &&
                    !prop.getProperty("USAR_LOG").isEmpty() &&
                    !prop.getProperty("USAR_LOG").equals("FALSE")
                );
            }
        } catch(Exception e) {
            // Errors are printed only, and escribe_log keeps its previous value.
            System.err.println("OCURRIO UN ERROR AL ACTUALIZAR EL ARCHIVO DEL LOG:");
            System.err.println(e.toString());
        }
    }
}
