/*
 * Builds JavaMail properties from the PROPIEDAD children and decrypts the sender's password. It
 * then opens one Session and sends each CORREO under CORREOS in order. A mail goes out only when
 * every DOCUMENTO path under it is an existing file. The first send failure stops the loop as
 * GENERAL ERROR number 3, so mails before it stay sent and later ones are not tried.
 */
package com.c2k.core;

import com.c2k.encripta.ChuyCifrado;
import com.c2k.meltalin.ExceptionPocoEsperada;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.w3c.dom.Element;

/**
 * MAIL: sends each CORREO with JavaMail through the SMTP server of the sender's settings
 * (PROPIEDADES: HOST, PORT, AUTH, SSL_ENABLE, STARTTLS_ENABLE, SSL_TRUST, TIMEOUT). The sender's password comes encrypted as it is stored
 * (EDC2K2). Every attachment is a DOCUMENTO of the answer; a missing file is its error and its
 * mail is not sent.
 */
final class TareaCorreo {

    private TareaCorreo() {
    }

    static void ejecuta(Element mail, Respuesta r) {
        Element emisor = SingletonTareas.hijo(mail, "EMISOR");
        Element propiedades = SingletonTareas.hijo(mail, "PROPIEDADES");
        Element correos = SingletonTareas.hijo(mail, "CORREOS");
        // Checked first, so a task without a sender reports only this error even when HOST is
        // missing as well.
        if (emisor == null || emisor.getAttribute("correo").isEmpty()) {
            r.error(3, "MAIL", "El usuario no tiene configurado su correo electrónico de envío.");
            return;
        }
        Properties props = new Properties();
        // Only known keys are mapped and unknown clave values are dropped; a repeated clave keeps
        // its last valor.
        if (propiedades != null) {
            for (Element p : SingletonTareas.hijos(propiedades, "PROPIEDAD")) {
                propiedad(props, p.getAttribute("clave"), p.getAttribute("valor"));
            }
        }
        if (props.getProperty("mail.smtp.host", "").isEmpty()) {
            r.error(3, "MAIL", "El usuario no tiene configurado el servidor de correo (HOST).");
            return;
        }
        String correo = emisor.getAttribute("correo").trim();
        // An empty usuario attribute falls back to the sender address as the SMTP login.
        String usuario = emisor.getAttribute("usuario").trim().isEmpty() ? correo : emisor.getAttribute("usuario").trim();
        String password = emisor.getAttribute("password");
        // An empty password is used as it is. A non-empty one goes through EDC2K2, and a failure
        // there stops the task before any mail is sent.
        if (!password.isEmpty()) {
            try {
                password = new ChuyCifrado().EDC2K2(password, false);
            } catch (ExceptionPocoEsperada e) {
                r.error(3, "MAIL", "No fue posible leer la contraseña del correo del emisor.");
                return;
            }
        }
        final String clave = password;
        // The authenticator is attached only when AUTH equals true in any case; otherwise the
        // password is never used.
        Session sesion = "true".equalsIgnoreCase(props.getProperty("mail.smtp.auth"))
                ? Session.getInstance(props, new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(usuario, clave);
                    }
                })
                : Session.getInstance(props);
        // debug must be exactly "true"; unlike AUTH, case matters here.
        sesion.setDebug(propiedades != null && "true".equals(propiedades.getAttribute("debug")));

        // With no CORREOS nothing is sent, and the answer carries no error.
        for (Element c : correos == null ? new ArrayList<Element>() : SingletonTareas.hijos(correos, "CORREO")) {
            List<File> adjuntos = new ArrayList<>();
            boolean completos = true;
            Element docs = SingletonTareas.hijo(c, "DOCUMENTOS");
            for (Element d : docs == null ? new ArrayList<Element>() : SingletonTareas.hijos(docs, "DOCUMENTO")) {
                File f = new File(d.getAttribute("path"));
                // The Doc is added before the file check, so every attachment appears in
                // DOCUMENTOS, named by file name only; two paths with the same file name give two
                // DOCUMENTOs with equal referencia.
                Respuesta.Doc doc = r.documento(f.getName());
                if (f.isFile()) {
                    adjuntos.add(f);
                } else {
                    doc.error = "No existe el archivo " + f.getName() + ". ";
                    completos = false;
                }
            }
            // A mail with any missing attachment is skipped, but the loop goes on with the next
            // CORREO; its DOCUMENTO errors are the only trace of it.
            if (!completos) {
                continue;
            }
            try {
                Transport.send(mensaje(sesion, correo, c, adjuntos));
            } catch (MessagingException e) {
                // Returning here keeps the DOCUMENTO errors already recorded for earlier mails.
                r.error(3, "MAIL", "No fue posible enviar el correo: " + e.getMessage());
                return;
            }
        }
    }

    private static void propiedad(Properties props, String clave, String valor) {
        // A missing clave attribute arrives as "", since DOM getAttribute gives "" for an absent
        // attribute, and falls to the default branch.
        switch (clave) {
            case "HOST":
                props.setProperty("mail.smtp.host", valor);
                break;
            case "PORT":
                props.setProperty("mail.smtp.port", valor);
                break;
            case "AUTH":
                props.setProperty("mail.smtp.auth", valor);
                break;
            case "SSL_ENABLE":
                props.setProperty("mail.smtp.ssl.enable", valor);
                break;
            case "STARTTLS_ENABLE":
                props.setProperty("mail.smtp.starttls.enable", valor);
                break;
            case "SSL_TRUST":
                props.setProperty("mail.smtp.ssl.trust", valor);
                break;
            // TIMEOUT sets the read and the connect timeout to the same value, which JavaMail
            // reads as milliseconds.
            case "TIMEOUT":
                props.setProperty("mail.smtp.timeout", valor);
                props.setProperty("mail.smtp.connectiontimeout", valor);
                break;
            default:
                break;
        }
    }

    /**
     * PARA, COPIA and COPIAOCULTA are each optional. The body is always the first part, as UTF-8
     * HTML, followed by the attachments in document order.
     */
    private static MimeMessage mensaje(Session sesion, String de, Element c, List<File> adjuntos) throws MessagingException {
        MimeMessage m = new MimeMessage(sesion);
        m.setFrom(new InternetAddress(de));
        destinatarios(m, Message.RecipientType.TO, SingletonTareas.texto(c, "PARA"));
        destinatarios(m, Message.RecipientType.CC, SingletonTareas.texto(c, "COPIA"));
        destinatarios(m, Message.RecipientType.BCC, SingletonTareas.texto(c, "COPIAOCULTA"));
        // The subject is encoded as UTF-8 so that non-ASCII text survives in the header.
        m.setSubject(SingletonTareas.texto(c, "ASUNTO"), "UTF-8");
        MimeMultipart partes = new MimeMultipart();
        MimeBodyPart cuerpo = new MimeBodyPart();
        cuerpo.setContent(SingletonTareas.texto(c, "MENSAJE"), "text/html; charset=UTF-8");
        partes.addBodyPart(cuerpo);
        for (File f : adjuntos) {
            MimeBodyPart p = new MimeBodyPart();
            // FileDataSource takes the content type from the file name and reads the file only
            // when Transport.send writes the message.
            p.setDataHandler(new DataHandler(new FileDataSource(f)));
            p.setFileName(f.getName());
            partes.addBodyPart(p);
        }
        m.setContent(partes);
        return m;
    }

    /** Addresses separated by comma or semicolon; an empty text adds none. */
    private static void destinatarios(MimeMessage m, Message.RecipientType tipo, String lista) throws MessagingException {
        for (String d : lista.split("[,;]")) {
            if (!d.trim().isEmpty()) {
                m.addRecipient(tipo, new InternetAddress(d.trim()));
            }
        }
    }
}
