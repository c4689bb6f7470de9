/*
 * Keeps one user's SMTP settings between the form setters and the save. The setters fill the
 * fields. procesaGuardarConfiguracionAvanzada then turns them into a Properties XML string, stores
 * it on the Tusuarios through the facade and resets the fields. cargarXML reads such a string back
 * into a map of text values. The fields are the shared state, so all setters for one user must run
 * before the save. There are no getters, and cargarXML is the way to read the values back.
 */
package jsf.vw;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import jpa.apl.Tusuarios;

import session.apl.TusuariosFacade;

import utilidades.Bitacora;

/**
 * Configuracion del servidor de correo (SMTP) de cada usuario, guardada como XML de propiedades
 * en TUSUARIOS.CONFIGURACION_EMAIL. Claves: HOST, PORT, AUTH (solo si hay autenticacion),
 * SSL_ENABLE, STARTTLS_ENABLE, SSL_TRUST ("*" o un servidor) y TIMEOUT en milisegundos. El
 * envio de correo pasa estas claves tal cual al motor.
 */
public class UserConfigurationController implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String CODIFICACION = "UTF-8";

	/**
	 * Transient, so it is null after the controller is deserialized; getFacade creates it again
	 * when needed.
	 */
	private transient TusuariosFacade ejbFacade;
	private String smtpserver;
	private Boolean smtpauth;
	private int smtpport;
	private boolean sslenabled;
	private boolean starttlsenabled;
	private int smpttimeout;
	private String ssltrust;

	public UserConfigurationController() {
	}

	public void setSmtpserver(String smtpserver) {
		this.smtpserver = smtpserver;
	}

	public void setSmtpauth(Boolean smtpauth) {
		this.smtpauth = smtpauth;
	}

	public void setSmtpport(int smtpport) {
		this.smtpport = smtpport;
	}

	public void setSslenabled(boolean sslenabled) {
		this.sslenabled = sslenabled;
	}

	public void setStarttlsenabled(boolean starttlsenabled) {
		this.starttlsenabled = starttlsenabled;
	}

	public void setSmpttimeout(int smpttimeout) {
		this.smpttimeout = smpttimeout;
	}

	public void setSsltrust(String ssltrust) {
		this.ssltrust = ssltrust;
	}

	/**
	 * @param xml configuracion guardada del usuario
	 * @return sus claves y valores (texto); vacio si el XML no se puede leer
	 */
	public Map<String, Object> cargarXML(String xml) {
		Map<String, Object> configuracion = new HashMap<String, Object>();
		// Blank input returns the empty map without logging, unlike unreadable XML.
		if (xml == null || xml.trim().isEmpty()) {
			return configuracion;
		}
		Properties propiedades = new Properties();
		try {
			propiedades.loadFromXML(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		} catch (IOException | IllegalArgumentException e) {
			// The failure is logged and the empty map returned, so callers never get an exception
			// from a bad stored value.
			Bitacora.getUnicaInstancia().escribeError("[UserConfigurationController] -> cargarXML >> " + e.toString());
			return configuracion;
		}
		for (String clave : propiedades.stringPropertyNames()) {
			configuracion.put(clave, propiedades.getProperty(clave));
		}
		return configuracion;
	}

	/**
	 * Guarda en el usuario la configuracion puesta con los setters, si trae servidor, y la deja
	 * vacia para el siguiente usuario.
	 */
	public void procesaGuardarConfiguracionAvanzada(Tusuarios usuario) {
		// Without a user or a server name nothing is stored, and the fields are kept as they are.
		if (usuario == null || smtpserver == null || smtpserver.trim().isEmpty()) {
			return;
		}
		Properties propiedades = new Properties();
		propiedades.setProperty("HOST", smtpserver.trim());
		// Written even when never set, so an untouched port is stored as "0"; the same holds for
		// TIMEOUT.
		propiedades.setProperty("PORT", String.valueOf(smtpport));
		// AUTH is left out unless smtpauth is true, so both false and null mean no authentication.
		if (smtpauth != null && smtpauth) {
			propiedades.setProperty("AUTH", "true");
		}
		propiedades.setProperty("SSL_ENABLE", String.valueOf(sslenabled));
		propiedades.setProperty("STARTTLS_ENABLE", String.valueOf(starttlsenabled));
		if (ssltrust != null && !ssltrust.trim().isEmpty()) {
			propiedades.setProperty("SSL_TRUST", ssltrust.trim());
		}
		propiedades.setProperty("TIMEOUT", String.valueOf(smpttimeout));
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		try {
			propiedades.storeToXML(salida, null, CODIFICACION);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		usuario.setConfiguracionEmail(new String(salida.toByteArray(), StandardCharsets.UTF_8));
		getFacade().edit(usuario);
		// Runs only after edit returns; if edit throws, the entered values stay in the fields.
		limpia();
	}

	private void limpia() {
		smtpserver = null;
		smtpauth = null;
		smtpport = 0;
		sslenabled = false;
		starttlsenabled = false;
		smpttimeout = 0;
		ssltrust = null;
	}

	private TusuariosFacade getFacade() {
		if (ejbFacade == null) {
			ejbFacade = new TusuariosFacade();
		}
		ejbFacade.iniciliza(null);
		return ejbFacade;
	}
}
