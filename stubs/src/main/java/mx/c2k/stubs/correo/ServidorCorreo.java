/*
 * Local SMTP server for the e-mail the task engine sends (MAIL task, javax.mail through the SMTP
 * settings of the user): GreenMail (com.icegreen:greenmail-standalone, copied next to stubs.jar
 * by the stubs pom and named in the Class-Path of its manifest), with SMTP for sending and IMAP to
 * read the messages back. A mailbox is made for every address a message reaches; its login and
 * password are the address itself. Senders that authenticate need an account of c2k.correo.cuentas
 * (login = the address).
 *
 * Settings (system property, else environment variable, else default):
 *   c2k.correo.smtp.puerto / C2K_CORREO_SMTP_PUERTO   3025
 *   c2k.correo.imap.puerto / C2K_CORREO_IMAP_PUERTO   3143
 *   c2k.correo.cuentas / C2K_CORREO_CUENTAS           emisor@pruebas.local:emisor (address:password, comma separated)
 * Both listen on 127.0.0.1.
 */
package mx.c2k.stubs.correo;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class ServidorCorreo {

    public static void main(String[] args) throws InterruptedException {
        int smtp = Integer.parseInt(setting("c2k.correo.smtp.puerto", "C2K_CORREO_SMTP_PUERTO", "3025"));
        int imap = Integer.parseInt(setting("c2k.correo.imap.puerto", "C2K_CORREO_IMAP_PUERTO", "3143"));
        // Only plain SMTP and IMAP are started on the loopback address, without SSL, so clients
        // that require a TLS connection cannot use this server.
        GreenMail servidor = new GreenMail(new ServerSetup[] {
            new ServerSetup(smtp, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
            new ServerSetup(imap, "127.0.0.1", ServerSetup.PROTOCOL_IMAP) });
        for (String cuenta : setting("c2k.correo.cuentas", "C2K_CORREO_CUENTAS", "emisor@pruebas.local:emisor").split(",")) {
            int i = cuenta.indexOf(':');
            if (i > 0) {
                servidor.setUser(cuenta.substring(0, i).trim(), cuenta.substring(0, i).trim(), cuenta.substring(i + 1));
            }
        }
        servidor.start();
        System.out.println("[correo] escuchando en smtp://127.0.0.1:" + smtp + " e imap://127.0.0.1:" + imap);
        Thread.currentThread().join();
    }

    private static String setting(String propiedad, String variable, String omision) {
        String v = System.getProperty(propiedad);
        if (v == null || v.isEmpty()) {
            v = System.getenv(variable);
        }
        return v == null || v.isEmpty() ? omision : v;
    }
}
