/*
 * Request holder for adding RFC entries, given either as a listaRFC or as CSV content held as a
 * byte array or as a Base64 string. It also carries origenAlta, tipoRFC, DatosCliente, delimitador
 * and separador characters, and a csv flag. The class does not enforce which of these is set.
 */
package pojos.altarfc.ln;

import java.util.List;

public class AltaRFC {
	
	private List<RFC> listaRFC;
	/**
	 * archivoCsv and archivoCsvB64 are stored separately and are not kept in sync, so setting one
	 * leaves the other unchanged.
	 */
	private byte[] archivoCsv;
	private String archivoCsvB64;
	private String origenAlta;
	private String tipoRFC;
	private DatosCliente datosCliente;
	/**
	 * Character and Boolean are wrapper types that default to null, so unboxing an unset
	 * delimitador, separador or csv throws a NullPointerException.
	 */
	private Character delimitador;
	private Character separador;
	private Boolean csv;

	public List<RFC> getListaRFC() {
		return listaRFC;
	}

	public void setListaRFC(List<RFC> listaRFC) {
		this.listaRFC = listaRFC;
	}

	public byte[] getArchivoCsv() {
		return archivoCsv;
	}

	/**
	 * Only the array reference is stored, so later writes to the caller's array change the content
	 * seen through getArchivoCsv.
	 */
	public void setArchivoCsv(byte[] archivoCsv) {
		this.archivoCsv = archivoCsv;
	}

	public String getOrigenAlta() {
		return origenAlta;
	}

	public void setOrigenAlta(String origenAlta) {
		this.origenAlta = origenAlta;
	}

	public String getTipoRFC() {
		return tipoRFC;
	}

	public void setTipoRFC(String tipoRFC) {
		this.tipoRFC = tipoRFC;
	}

	public DatosCliente getDatosCliente() {
		return datosCliente;
	}

	public void setDatosCliente(DatosCliente datosCliente) {
		this.datosCliente = datosCliente;
	}
	
	public Character getDelimitador() {
		return delimitador;
	}

	public void setDelimitador(Character delimitador) {
		this.delimitador = delimitador;
	}

	public Character getSeparador() {
		return separador;
	}

	public void setSeparador(Character separador) {
		this.separador = separador;
	}

	public Boolean getCsv() {
		return csv;
	}

	public void setCsv(Boolean csv) {
		this.csv = csv;
	}

	public String getArchivoCsvB64() {
		return archivoCsvB64;
	}

	public void setArchivoCsvB64(String archivoCsvB64) {
		this.archivoCsvB64 = archivoCsvB64;
	}
	
	

}
