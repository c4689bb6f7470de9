/*
 * Turns one Tbitacoradescargas download log into a display row: dates become text through
 * MetodosGenerales, missing dates become empty text, and the internal log entries become one
 * message and two status labels. The constructor reads the internal list in iteration order and
 * uses its first four entries as metadata issued, CFDI issued, metadata received and CFDI
 * received, as its message text labels them. With fewer than four entries, the lookup of the first
 * missing index throws IndexOutOfBoundsException. The same list also builds the
 * DetalleSolicitudGrid kept in detalle.
 */
package jsf.util;

import velmeVan.util.DetalleSolicitudGrid;

import java.util.ArrayList;
import java.util.List;

import jpa.emp.Tbitacoradescargas;
import jpa.emp.Tbitacorainterna;

import utilidades.MetodosGenerales;

/**
 * Clase  para el manejo de la lista de descargas del SAT en la vista, con las fechas formateadas
 * y sin valores nulos
 * 
 */
public class DescargasGrid {
	
	private Tbitacoradescargas bitacora;
	private String fechasolicitud;
	private String fechainicial;
	private String fechafinal;
	private String estatusemitido;
	private String estatusrecibido;
	private String fechaverificacion;
	private String mensajesat;
	/**
	 * Built from the same internal log list that the constructor reads for the messages.
	 */
	private DetalleSolicitudGrid detalle;

	/**
	 * Constructor por omision
	 */
	public DescargasGrid() {
		// Every text field starts as empty text, so a blank row shows nothing instead of null.
		this.bitacora=new Tbitacoradescargas();
		this.detalle=new DetalleSolicitudGrid();
		this.fechasolicitud="";
		this.fechainicial="";
		this.fechafinal="";
		this.estatusemitido="";
		this.estatusrecibido="";
		this.fechaverificacion="";
		this.mensajesat="";
		
	}

	/**
	 * Constructor que recibe un objeto bitacoradescargas y prepara sus datos para la vista;
	 * espera cuatro registros internos: metadatos y CFDI emitidos, metadatos y CFDI recibidos
	 * @param bitacora
	 */
	public DescargasGrid(Tbitacoradescargas bitacora) {
		MetodosGenerales gen=new MetodosGenerales();
		this.bitacora=bitacora;
		this.detalle=new DetalleSolicitudGrid(bitacora.getTbitacorainternaList());
		// A null date gives empty text; any other date is formatted with date and time.
		this.fechasolicitud=bitacora.getFechasolicitud()==null ? "":gen.displayFechaHora(bitacora.getFechasolicitud());
		this.fechainicial=bitacora.getConsultafechaini()==null ? "":gen.displayFechaHora(bitacora.getConsultafechaini());
		this.fechafinal=bitacora.getConsultafechafin()==null ? "":gen.displayFechaHora(bitacora.getConsultafechafin());
		this.fechaverificacion=bitacora.getFechaultimaverificacion()==null ? "":gen.displayFechaHora(bitacora.getFechaultimaverificacion());
		this.estatusemitido="";
		this.estatusrecibido="";
		this.mensajesat="";
		// The entries are copied so they can be read by index; the capacity of 4 is only a
		// starting size, and entries after the fourth are copied but never read.
		List<Tbitacorainterna> list=new ArrayList<>(4);
		for(Tbitacorainterna b:bitacora.getTbitacorainternaList())
			list.add(b);

		// Entries 0 and 2 print their code and message as they are, so a null shows as "null";
		// entries 1 and 3 replace a null with "Sin solicitar".
		this.mensajesat+="C\u00f3digo de la solicitud en Metadatos emitidos: "+list.get(0).getCodigoestadosol()+", Mensaje: "+list.get(0).getMensajeestatusverif()+"\n";
		// The trailing blank line separates the issued block from the received block in the
		// displayed text.
		this.mensajesat+="C\u00f3digo de la solicitud en CFDI\u00b4s emitidos: "+(list.get(1).getCodigoestadosol()==null?"Sin solicitar" : list.get(1).getCodigoestadosol() )+", Mensaje: "+(list.get(1).getMensajeestatusverif()==null? "Sin solicitar.": list.get(1).getMensajeestatusverif())+"\n\n";
		this.mensajesat+="C\u00f3digo de la solicitud en Metadatos recibidos: "+list.get(2).getCodigoestadosol()+", Mensaje: "+list.get(2).getMensajeestatusverif()+"\n";
		this.mensajesat+="C\u00f3digo de la solicitud en CFDI\u00b4s recibidos: "+(list.get(3).getCodigoestadosol()==null?"Sin solicitar" : list.get(3).getCodigoestadosol() )+", Mensaje: "+(list.get(3).getMensajeestatusverif()==null? "Sin solicitar.": list.get(3).getMensajeestatusverif())+"\n";
		// Both status labels come only from the CFDI entries, 1 and 3; the metadata entries affect
		// only the message text.
		this.estatusemitido=gen.getEstatusSolicitudDescarga(list.get(1).getEstadosol());//le pasamos el estatus de la solicitud de los cfdis emitidos
		this.estatusrecibido=gen.getEstatusSolicitudDescarga(list.get(3).getEstadosol());//le pasamos el estatus de la solicitud de los cfdis recibidos
		
	}

	public Tbitacoradescargas getBitacora() {
		return bitacora;
	}

	public void setBitacora(Tbitacoradescargas bitacora) {
		this.bitacora = bitacora;
	}

	public String getFechasolicitud() {
		return fechasolicitud;
	}

	public void setFechasolicitud(String fechasolicitud) {
		this.fechasolicitud = fechasolicitud;
	}

	public String getFechainicial() {
		return fechainicial;
	}

	public void setFechainicial(String fechainicial) {
		this.fechainicial = fechainicial;
	}

	public String getFechafinal() {
		return fechafinal;
	}

	public void setFechafinal(String fechafinal) {
		this.fechafinal = fechafinal;
	}

	public String getEstatusemitido() {
		return estatusemitido;
	}

	public void setEstatusemitido(String estatusemitido) {
		this.estatusemitido = estatusemitido;
	}

	public String getEstatusrecibido() {
		return estatusrecibido;
	}

	public void setEstatusrecibido(String estatusrecibido) {
		this.estatusrecibido = estatusrecibido;
	}

	public String getFechaverificacion() {
		return fechaverificacion;
	}

	public void setFechaverificacion(String fechaverificacion) {
		this.fechaverificacion = fechaverificacion;
	}

	public String getMensajesat() {
		return mensajesat;
	}

	public void setMensajesat(String mensajesat) {
		this.mensajesat = mensajesat;
	}

	public DetalleSolicitudGrid getDetalle() {
		return detalle;
	}

	public void setDetalle(DetalleSolicitudGrid detalle) {
		this.detalle = detalle;
	}

}
