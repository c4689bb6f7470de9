/*
 * Finds one registry value by running reg query for a key and value name and scanning the text it
 * prints. Off Windows, or when reg ends with a nonzero status, the result is null.
 */
package com.c2k.utils.system;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads values of the Windows registry through the system command "reg query". Elsewhere there
 * is no registry to read.
 */
public class WinRegistry {

    /**
     * These are the predefined root handle values of the Windows API. They are used only to choose
     * the HKLM or HKCU prefix of the command; any other root throws IllegalArgumentException.
     */
    private static final int HKEY_CURRENT_USER = 0x80000001;
    private static final int HKEY_LOCAL_MACHINE = 0x80000002;

    // A value line of "reg query": name, type and data separated by four spaces.
    private static final Pattern LINEA_VALOR = Pattern.compile("^\\s+(.+?) {4}(REG_\\w+) {4}(.*)$");

    private WinRegistry() {
    }

    /**
     * @param hkey root key, 0x80000001 (HKEY_CURRENT_USER) or 0x80000002 (HKEY_LOCAL_MACHINE)
     * @param clave path of the key under the root, e.g. "Software\\Wow6432Node\\Control 2000"
     * @param nombre name of the value
     * @return the text of the value, or null when the key or value does not exist or the system
     * is not Windows
     */
    public static String readString(int hkey, String clave, String nombre) throws IOException, InterruptedException {
        if (!System.getProperty("os.name", "").toLowerCase().startsWith("windows")) {
            return null;
        }
        String raiz;
        if (hkey == HKEY_LOCAL_MACHINE) {
            raiz = "HKLM";
        } else if (hkey == HKEY_CURRENT_USER) {
            raiz = "HKCU";
        } else {
            throw new IllegalArgumentException("Raiz del registro no soportada: 0x" + Integer.toHexString(hkey));
        }
        // Error text is merged into the output stream, and the whole output is read before waitFor
        // so the child process never blocks on a full pipe.
        Process reg = new ProcessBuilder("reg", "query", raiz + "\\" + clave, "/v", nombre)
                .redirectErrorStream(true).start();
        String valor = null;
        try (BufferedReader salida = new BufferedReader(new InputStreamReader(reg.getInputStream()))) {
            String linea;
            while ((linea = salida.readLine()) != null) {
                Matcher m = LINEA_VALOR.matcher(linea);
                // Value names are compared ignoring case, as the registry does, and only the first
                // matching line counts. A line "    Ruta    REG_SZ    C:\datos" yields "C:\datos".
                if (valor == null && m.matches() && m.group(1).equalsIgnoreCase(nombre)) {
                    valor = m.group(3);
                }
            }
        }
        // A nonzero exit status discards any text already read and gives null.
        return reg.waitFor() == 0 ? valor : null;
    }
}
