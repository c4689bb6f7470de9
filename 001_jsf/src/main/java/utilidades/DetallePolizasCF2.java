/*
 * Holds one detail line of a póliza (name, unit value, amount, account) and renders it as a
 * pipe-separated record.
 */
package utilidades;

import org.apache.commons.lang.StringEscapeUtils;

public class DetallePolizasCF2 {

	private Integer idcomprobante;
	private String nombre;
	private Double valorUnitario;
	private Double importe;
	private String ctaContable;
	
	
	public Integer getIdcomprobante() {
		return idcomprobante;
	}
	public void setIdcomprobante(Integer idcomprobante) {
		this.idcomprobante = idcomprobante;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public Double getValorUnitario() {
		return valorUnitario;
	}
	public void setValorUnitario(Double valorUnitario) {
		this.valorUnitario = valorUnitario;
	}
	public Double getImporte() {
		return importe;
	}
	public void setImporte(Double importe) {
		this.importe = importe;
	}
	public String getCtaContable() {
		return ctaContable;
	}
	public void setCtaContable(String ctaContable) {
		this.ctaContable = ctaContable;
	}
	
	/**
	 * Produces idcomprobante|C|name|unit value|amount|account, with the name trimmed,
	 * HTML-unescaped and stripped of CR and LF so the record stays on one line. For example, 7,
	 * "Caja &amp; Bancos", 10.5, 21.0 and a null account give "7|C|Caja & Bancos|10.5|21.0|". If
	 * anything throws, the error is logged and an empty string is returned.
	 */
	public String construyeString() {
		
		String csv= "";
		try {
			String cad= "";
			cad= (nombre!=null && !nombre.isEmpty())?StringEscapeUtils.unescapeHtml(nombre.trim()):"";			
			cad= cad.replaceAll("\n","");
			cad= cad.replaceAll("\r",""); 

			Bitacora.getUnicaInstancia().escribeLog("CADENA ESCAPADA DE HTML ->"+cad+"<-");

			csv= idcomprobante+"|"+
					"C|"+
					cad //nombre
					+"|"+
					validaNull(valorUnitario)+"|"+
					validaNull(importe)+"|"+
					validaNull(ctaContable); //ctaContable
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[DetallePolizasCF2] -> construyeString >> "+e.toString());
		}

		return  csv;	
	}


	/**
	 * Maps null to an empty field and any other value to its string form.
	 */
	public String validaNull (Object dato) {
		if (dato == null) {
			return "";
		}else {
			return dato+""; 
		}
	}
}
