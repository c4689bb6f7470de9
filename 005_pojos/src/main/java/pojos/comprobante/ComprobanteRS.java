/*
 * Forms the root of the document tree, holding the header, the line entries, the taxes, the
 * complements and the applications. It is named for XML by its root annotation and for Gson by the
 * per-field key names. Gson reads and writes the fields directly, so the JSON keys follow the
 * annotations rather than the getter and setter names.
 */
package pojos.comprobante;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "comprobante")
public class ComprobanteRS {
	@SerializedName("generales")
	private GeneralRS general;
	@SerializedName("conceptos")
	private List<ConceptosRS> conceptos;
	@SerializedName("impuestos")
	private ImpuestosRS impuestos;
	@SerializedName("complemento")
	private List<ComplementoRS> complementos;
	@SerializedName("aplicaciones")
	private List<AplicacionesRS> aplicaciones;

	/**
	 * The lists start empty and general starts with its own defaults, but impuestos stays null.
	 * Gson uses this constructor when one exists, so any key missing from the input keeps these
	 * values.
	 */
	public ComprobanteRS() {
		this.general = new GeneralRS();
		this.conceptos = new ArrayList<ConceptosRS>();
		this.complementos = new ArrayList<ComplementoRS>();
		this.aplicaciones = new ArrayList<AplicacionesRS>();
	}

	/**
	 * Stores every argument as given, nulls included; the lists are held by reference, so later
	 * changes made through the caller's list show up here.
	 */
	public ComprobanteRS(GeneralRS general, List<ConceptosRS> conceptos, ImpuestosRS impuestos,
			List<ComplementoRS> complementos, List<AplicacionesRS> aplicaciones) {
		this.general = general;
		this.conceptos = conceptos;
		this.impuestos = impuestos;
		this.complementos = complementos;
		this.aplicaciones = aplicaciones;
	}

	public GeneralRS getGeneral() {
		return general;
	}

	public void setGeneral(GeneralRS general) {
		this.general = general;
	}

	public List<ConceptosRS> getConceptos() {
		return conceptos;
	}

	public void setConceptos(List<ConceptosRS> conceptos) {
		this.conceptos = conceptos;
	}

	public ImpuestosRS getImpuestos() {
		return impuestos;
	}

	public void setImpuestos(ImpuestosRS impuestos) {
		this.impuestos = impuestos;
	}

	public List<ComplementoRS> getComplementos() {
		return complementos;
	}

	public void setComplemento(List<ComplementoRS> complementos) {
		this.complementos = complementos;
	}

	public List<AplicacionesRS> getAplicaciones() {
		return aplicaciones;
	}

	public void setAplicaciones(List<AplicacionesRS> aplicaciones) {
		this.aplicaciones = aplicaciones;
	}

}
