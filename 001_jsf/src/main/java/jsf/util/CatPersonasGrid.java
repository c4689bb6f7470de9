package jsf.util;

import java.util.Date;

import jpa.emp.Tpersonas;

/**
 * Objeto para el manejo de la información de la entidad Tpersonas en pantalla
 * (quita los espacios en blanco).
 */
public class CatPersonasGrid {
	
	private Tpersonas persona;
	private String rfc;
	private String nombre;
	private String residenciafiscal;
	private String numeroregistroidtrib;
	private short tipopersona;
	private String situacionSAT;//Datos de indentificación fiscal de acuerdo al SAT activo o cancelado
	private Date fechaSat;//Fecha de la situación de la persona de acuerdo al SAT
	private String cliente_provedor;
	
	/**
	 * Constructor por omision
	 */
	public CatPersonasGrid() {
		this.persona=new Tpersonas();
		this.rfc="";
		this.nombre="";
		this.residenciafiscal="";
		this.numeroregistroidtrib="";
		this.tipopersona=(short) 0;
		this.cliente_provedor="";
		this.situacionSAT="";
		// Stays null, unlike the text fields, so the view must handle a missing date.
		this.fechaSat=null;
	}

	/**
	 * Constructor que recibe un objeto de Tpersonas y prepara sus datos para la vista
	 * @param persona
	 */
	public CatPersonasGrid(Tpersonas persona) {
		this.persona=persona;
		// rfc and nombre are trimmed with no null check. The entity must have both set, or a
		// NullPointerException is thrown here.
		this.rfc=persona.getRfc().trim();
		this.nombre=persona.getNombre().trim();
		this.residenciafiscal=persona.getResidenciaFiscal()==null ? "": persona.getResidenciaFiscal().trim();
		this.numeroregistroidtrib=persona.getNumRegIdTrib()==null ? "":persona.getNumRegIdTrib().trim();
		// Must run after persona is assigned. The result can override the stored type.
		this.tipopersona=eligeTipoPersona( persona);
		// Only "C" after trimming shows "Cliente". Any other value, including "", shows
		// "Proveedor". A null shows "".
		this.cliente_provedor=persona.getCliente_provedor()==null ? "" :(persona.getCliente_provedor().trim().equals("C")?"Cliente":"Proveedor");
		// Copied as is, so this field can be null, unlike the other text fields.
		this.situacionSAT=persona.getSituacion();
		this.fechaSat=persona.getFechaSat()==null ? null :persona.getFechaSat();
	}

	public Tpersonas getPersona() {
		return persona;
	}

	public void setPersona(Tpersonas persona) {
		this.persona = persona;
	}

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getResidenciafiscal() {
		return residenciafiscal;
	}

	public void setResidenciafiscal(String residenciafiscal) {
		this.residenciafiscal = residenciafiscal;
	}

	public String getNumeroregistroidtrib() {
		return numeroregistroidtrib;
	}

	public void setNumeroregistroidtrib(String numeroregistroidtrib) {
		this.numeroregistroidtrib = numeroregistroidtrib;
	}

	public short getTipopersona() {
		return tipopersona;
	}

	public void setTipopersona(short tipopersona) {
		this.tipopersona = tipopersona;
	}

	public String getCliente_provedor() {
		return cliente_provedor;
	}

	public void setCliente_provedor(String cliente_provedor) {
		this.cliente_provedor = cliente_provedor;
	}

	public String getSituacionSAT() {
		return situacionSAT;
	}

	public void setSituacionSAT(String situacionSAT) {
		this.situacionSAT = situacionSAT;
	}

	public Date getFechaSat() {
		return fechaSat;
	}

	public void setFechaSat(Date fechaSat) {
		this.fechaSat = fechaSat;
	}

	/**
	 * Elige el tipo de persona; a los receptores de nómina les asigna el tipo 3
	 * @param persona
	 * @return el tipo de persona
	 */
	private short eligeTipoPersona(Tpersonas persona) {
		
		// A null stored type becomes 0, the same value the default constructor uses.
		short tipo = persona.getTipoPersona() == null ? (short) 0 : persona.getTipoPersona().shortValue();
		// A payroll receptor link always wins over the stored type, whatever that type is.
		if (persona.getIdreceptornomina() != null) {// es trabajador
			tipo = 3;
		}
		return tipo;
	}
}
