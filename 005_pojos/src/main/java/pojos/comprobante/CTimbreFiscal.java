/*
 * Holds six string fields, including a date kept as already formatted text rather than a Date, and
 * serves as the timbref value of a ComplementoRS.
 */
package pojos.comprobante;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CTimbreFiscal {
	private String fechatimbrado;
	private String uuid;
	private String nocertificadosat;
	private String sellocfd;
	private String sellosat;
	private String version;
	
	public CTimbreFiscal() {
		this.fechatimbrado  = "";
		this.uuid           = "";
		this.nocertificadosat = "";
		this.sellocfd       = "";
		this.sellosat       = "";
		this.version        = "";
	}
	
	/**
	 * Turns the Date into a two-digit day, two-digit month and four-digit year joined by slashes,
	 * in the JVM default time zone, and drops the time of day. Unlike the DoctoRelacionadoRS and
	 * GeneralRS constructors, this one does not turn any null argument into an empty string. After
	 * construction, setFechatimbrado replaces the text as given, with no format applied.
	 */
	public CTimbreFiscal(Date fechatimbrado, String uuid, String nocertificadosat, String sellocfd, 
			String sellosat, String version) {
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		this.fechatimbrado  = dateFormat.format(fechatimbrado);    
		this.uuid           = uuid;
		this.nocertificadosat = nocertificadosat;
		this.sellocfd       = sellocfd;
		this.sellosat       = sellosat;
		this.version        = version;
	}

	public String getFechatimbrado() {
		return fechatimbrado;
	}

	public void setFechatimbrado(String fechatimbrado) {
		this.fechatimbrado = fechatimbrado;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getNocertificadosat() {
		return nocertificadosat;
	}

	public void setNocertificadosat(String nocertificadosat) {
		this.nocertificadosat = nocertificadosat;
	}

	public String getSellocfd() {
		return sellocfd;
	}

	public void setSellocfd(String sellocfd) {
		this.sellocfd = sellocfd;
	}

	public String getSellosat() {
		return sellosat;
	}

	public void setSellosat(String sellosat) {
		this.sellosat = sellosat;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
}
