/*
 * Turns one payment into read-only fields at construction: the date becomes dd/MM/yyyy text and
 * null texts become empty strings, so the getters return ready text. There are no setters. Only
 * the related-document list, returned as stored, can change afterwards.
 */
package pojos.comprobante;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One payment of a payment complement with its related documents. Like the other pojos here, the
 * date is held as dd/MM/yyyy text.
 */
public class PagoRS {
	private String fechapago;
	private String formadepagop;
	private String monedap;
	private Double tipocambiop;
	private BigDecimal monto;
	private String rfcemisorctaord;
	private String nombancoordext;
	private String ctaordenante;
	private String rfcemisorctaben;
	private String ctabeneficiario;
	private String numoperacion;
	private List<DoctoRelacionadoRS> doctosrelacionados;

	/**
	 * Null texts and a null date become empty strings, and a null list an empty one. The amount
	 * and exchange rate are stored as given.
	 */
	public PagoRS(Date fechapago, String formadepagop, String monedap, Double tipocambiop, BigDecimal monto,
			String rfcemisorctaord, String ctaordenante, String ctabeneficiario,
			List<DoctoRelacionadoRS> doctosrelacionados, String rfcemisorctaben, String numoperacion,
			String nombancoordext) {
		// A new formatter per call because SimpleDateFormat is not thread-safe.
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		// The date is formatted in the default time zone of the JVM, so the same instant can give
		// a different day on servers set to different zones.
		this.fechapago = fechapago == null ? "" : dateFormat.format(fechapago);
		this.formadepagop = formadepagop == null ? "" : formadepagop;
		this.monedap = monedap == null ? "" : monedap;
		// tipocambiop and monto keep a null value, so unlike the texts these two getters may
		// return null.
		this.tipocambiop = tipocambiop;
		this.monto = monto;
		this.rfcemisorctaord = rfcemisorctaord == null ? "" : rfcemisorctaord;
		this.ctaordenante = ctaordenante == null ? "" : ctaordenante;
		this.ctabeneficiario = ctabeneficiario == null ? "" : ctabeneficiario;
		// A given list is stored as it is, not copied, so later changes by the caller show here.
		this.doctosrelacionados = doctosrelacionados == null ? new ArrayList<DoctoRelacionadoRS>() : doctosrelacionados;
		// The last three constructor arguments come in the order rfcemisorctaben, numoperacion,
		// nombancoordext, not the field order. All three are Strings, so a call with them swapped
		// still compiles and mixes the values up.
		this.rfcemisorctaben = rfcemisorctaben == null ? "" : rfcemisorctaben;
		this.numoperacion = numoperacion == null ? "" : numoperacion;
		this.nombancoordext = nombancoordext == null ? "" : nombancoordext;
	}

	public String getFechapago() {
		return fechapago;
	}

	public String getFormadepagop() {
		return formadepagop;
	}

	public String getMonedap() {
		return monedap;
	}

	public Double getTipocambiop() {
		return tipocambiop;
	}

	public BigDecimal getMonto() {
		return monto;
	}

	public String getRfcemisorctaord() {
		return rfcemisorctaord;
	}

	public String getNombancoordext() {
		return nombancoordext;
	}

	public String getCtaordenante() {
		return ctaordenante;
	}

	public String getRfcemisorctaben() {
		return rfcemisorctaben;
	}

	public String getCtabeneficiario() {
		return ctabeneficiario;
	}

	public String getNumoperacion() {
		return numoperacion;
	}

	public List<DoctoRelacionadoRS> getDoctosrelacionados() {
		return doctosrelacionados;
	}

}
