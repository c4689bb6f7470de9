/*
 * Builds one display row of the download log from a Tbitacoradescargas and its internal entries.
 * The second constructor copies the entries in order and reads them by position. For METADATOS and
 * CFDIs, entry 0 is the emitted side and entry 1 the received side. For any other type, entries 0
 * to 3 are emitted metadata, emitted CFDIs, received metadata and received CFDIs. From these it
 * formats the dates, a combined status message, the two statuses, the request ids and the CFDI
 * counts, which the getters and setters then expose.
 */
package velmeVan.util;

import java.util.ArrayList;
import java.util.List;

import jpa.emp.Tbitacoradescargas;
import jpa.emp.Tbitacorainterna;

import utilidades.MetodosGenerales;

public class DescargasGrid {
    
    private Tbitacoradescargas bitacora;
    private String fechasolicitud;
    private String fechainicial;
    private String fechafinal;
    private String estatusemitido;
    private String estatusrecibido;
    private String fechaverificacion;
    private String tipoSolicitud;
    private String mensajesat;
    private DetalleSolicitudGrid detalle;
    private String uuidemMetadata;
    private String uuidreMetadata;
    private String uuidemXmls;
    private String uuidreXmls;
    private int numCFDIsEm;
    private int numCFDIsRe;
    
    /**
     * Gives an empty row: strings blank, counts zero, a new empty entity and detail. tipoSolicitud
     * and the four uuid fields stay null.
     */
    public DescargasGrid(){
        
        bitacora = new Tbitacoradescargas();
        detalle = new DetalleSolicitudGrid();
        fechasolicitud = "";
        fechainicial = "";
        fechafinal = "";
        estatusemitido = "";
        estatusrecibido = "";
        fechaverificacion = "";
        mensajesat = "";
        numCFDIsEm = 0;
        numCFDIsRe = 0;
        
    }
    
    public DescargasGrid(Tbitacoradescargas bitacora){
        
        MetodosGenerales gen = new MetodosGenerales();
        
        this.bitacora = bitacora;
        // The detail grid is built from the same entry list that the rest of this constructor
        // reads by position.
        detalle = new DetalleSolicitudGrid(bitacora.getTbitacorainternaList());
        // A missing date becomes an empty string rather than null, so the view can show it
        // directly.
        fechasolicitud = bitacora.getFechasolicitud() == null?"":gen.displayFechaHora(bitacora.getFechasolicitud());
        fechainicial = bitacora.getConsultafechaini() == null?"":gen.displayFechaHora(bitacora.getConsultafechaini());
        fechafinal = bitacora.getConsultafechafin() == null?"":gen.displayFechaHora(bitacora.getConsultafechafin());
        fechaverificacion = bitacora.getFechaultimaverificacion() == null?"":gen.displayFechaHora(bitacora.getFechaultimaverificacion());
        tipoSolicitud = bitacora.getTipo();
        estatusemitido = ""; 
        estatusrecibido = ""; 
        mensajesat = ""; 
        numCFDIsEm = 0;
        numCFDIsRe = 0;
        
        // The copy allows positional get(i). The entity's list must hold at least two entries for
        // METADATOS and CFDIs and four for any other type, or get throws
        // IndexOutOfBoundsException.
        List<Tbitacorainterna> list = new ArrayList<Tbitacorainterna>();
        
        for(Tbitacorainterna b: bitacora.getTbitacorainternaList()){
            
            list.add(b);
            
        }
        
        // getTipo must be non-null. The comparison is exact, so any other value, including a case
        // variant, takes the four-entry branch.
        if(bitacora.getTipo().equals("METADATOS")){
            
            // Each line shows one entry's status code and verification message, with "Sin
            // solicitar" in place of a null, and ends with a newline.
            mensajesat+="Código de la solicitud en Metadatos emitidos: "+ (list.get(0).getCodigoestadosol() == null?"Sin solicitar":list.get(0).getCodigoestadosol())
                    + ", Mensaje: " +  (list.get(0).getMensajeestatusverif() == null?"Sin solicitar":list.get(0).getMensajeestatusverif())+"\n"; 
            mensajesat+="Código de la solicitud en Metadatos recibidos: "+ (list.get(1).getCodigoestadosol() == null?"Sin solicitar":list.get(1).getCodigoestadosol())
                    + ", Mensaje: " +  (list.get(1).getMensajeestatusverif() == null?"Sin solicitar":list.get(1).getMensajeestatusverif())+"\n";

            // Each side's status text comes from MetodosGenerales, mapped from that entry's own
            // state value.
            estatusemitido = gen.getEstatusSolicitudDescarga(list.get(0).getEstadosol());
            estatusrecibido = gen.getEstatusSolicitudDescarga(list.get(1).getEstadosol());
            
            //UUIDS
            if(list.get(0).getUuidsolicitudsat() != null){uuidemMetadata = list.get(0).getUuidsolicitudsat();}
            // Together with the line above, only the metadata uuid fields get values in this
            // branch, and only when non-null; the Xmls uuid fields stay null.
            if(list.get(1).getUuidsolicitudsat() != null){uuidreMetadata = list.get(1).getUuidsolicitudsat();}
            
            //Numero de cfdis
            if(list.get(0).getNumcfdis() != null && list.get(0).getNumcfdis() != 0){numCFDIsEm = list.get(0).getNumcfdis();}
            // A null or zero count leaves the field at 0, so the view sees both as no CFDIs.
            if(list.get(1).getNumcfdis() != null && list.get(1).getNumcfdis() != 0){numCFDIsRe = list.get(1).getNumcfdis();}
            
        }else if(bitacora.getTipo().equals("CFDIs")){
            
            // Same layout as METADATOS but labelled for CFDIs. It fills the Xmls uuid fields and
            // leaves the metadata ones null.
            mensajesat+="Código de la solicitud en CFDI´s emitidos: "+ (list.get(0).getCodigoestadosol() == null?"Sin solicitar":list.get(0).getCodigoestadosol())
                    + ", Mensaje: " +  (list.get(0).getMensajeestatusverif() == null?"Sin solicitar":list.get(0).getMensajeestatusverif())+"\n"; 
            mensajesat+="Código de la solicitud en CFDI´s recibidos: "+ (list.get(1).getCodigoestadosol() == null?"Sin solicitar":list.get(1).getCodigoestadosol())
                    + ", Mensaje: " +  (list.get(1).getMensajeestatusverif() == null?"Sin solicitar":list.get(1).getMensajeestatusverif())+"\n";

            estatusemitido = gen.getEstatusSolicitudDescarga(list.get(0).getEstadosol());
            estatusrecibido = gen.getEstatusSolicitudDescarga(list.get(1).getEstadosol());
            
            //UUIDS
            if(list.get(0).getUuidsolicitudsat() != null){uuidemXmls = list.get(0).getUuidsolicitudsat();}
            if(list.get(1).getUuidsolicitudsat() != null){uuidreXmls = list.get(1).getUuidsolicitudsat();}
            
            //Numero de cfdis
            if(list.get(0).getNumcfdis() != null && list.get(0).getNumcfdis() != 0){numCFDIsEm = list.get(0).getNumcfdis();}
            if(list.get(1).getNumcfdis() != null && list.get(1).getNumcfdis() != 0){numCFDIsRe = list.get(1).getNumcfdis();}
            
        }else{
            
            // Four lines, emitted then received, with a blank line between the two sides. In this
            // branch the null text ends with a period.
            mensajesat+="Código de la solicitud en Metadatos emitidos: "+ (list.get(0).getCodigoestadosol() == null?"Sin solicitar":list.get(0).getCodigoestadosol())
                    + ", Mensaje: " +  (list.get(0).getMensajeestatusverif() == null?"Sin solicitar.":list.get(0).getMensajeestatusverif())+"\n"; 
            mensajesat+="Código de la solicitud en CFDI´s emitidos: "+ (list.get(1).getCodigoestadosol() == null?"Sin solicitar":list.get(1).getCodigoestadosol())
                    + ", Mensaje: " +  (list.get(1).getMensajeestatusverif() == null?"Sin solicitar.":list.get(1).getMensajeestatusverif())+"\n\n";
            mensajesat+="Código de la solicitud en Metadatos recibidos: "+ (list.get(2).getCodigoestadosol() == null?"Sin solicitar":list.get(2).getCodigoestadosol())
                    + ", Mensaje: " +  (list.get(2).getMensajeestatusverif() == null?"Sin solicitar.":list.get(2).getMensajeestatusverif())+"\n";
            mensajesat+="Código de la solicitud en CFDI´s recibidos: "+ (list.get(3).getCodigoestadosol() == null?"Sin solicitar":list.get(3).getCodigoestadosol())
                    + ", Mensaje: " +  (list.get(3).getMensajeestatusverif() == null?"Sin solicitar.":list.get(3).getMensajeestatusverif())+"\n"; 
            
            // stat1 is true when entry 0's state is not 4, 5 or 6, and stat2 tests entry 2 the
            // same way. Both states must be non-null, or equals throws.
            boolean stat1 = !list.get(0).getEstadosol().equals(6) && !list.get(0).getEstadosol().equals(5) && !list.get(0).getEstadosol().equals(4);
            boolean stat2 = !list.get(2).getEstadosol().equals(6) && !list.get(2).getEstadosol().equals(5) && !list.get(2).getEstadosol().equals(4);
            
            // When stat1 holds, the emitted status comes from CFDI entry 1, otherwise from
            // metadata entry 0. For example, state 3 on entry 0 shows entry 1's status, while
            // state 5 shows entry 0's own. The received side does the same with entries 2 and 3.
            estatusemitido = !stat1? gen.getEstatusSolicitudDescarga(list.get(0).getEstadosol()) : gen.getEstatusSolicitudDescarga(list.get(1).getEstadosol());
            estatusrecibido = !stat2? gen.getEstatusSolicitudDescarga(list.get(2).getEstadosol()) : gen.getEstatusSolicitudDescarga(list.get(3).getEstadosol());
            
            //UUIDS
            uuidemMetadata = list.get(0).getUuidsolicitudsat();
            // Metadata uuids are copied as they are and may be null, while CFDI uuids become an
            // empty string when null or empty.
            uuidemXmls = list.get(1).getUuidsolicitudsat()!= null && !list.get(1).getUuidsolicitudsat().isEmpty()? list.get(1).getUuidsolicitudsat():"";
            uuidreMetadata = list.get(2).getUuidsolicitudsat();
            uuidreXmls = list.get(3).getUuidsolicitudsat()!= null && !list.get(3).getUuidsolicitudsat().isEmpty()? list.get(3).getUuidsolicitudsat():"";
            
            //Numero de cfdis
            if(list.get(0).getNumcfdis() != null && list.get(0).getNumcfdis() != 0){numCFDIsEm = list.get(0).getNumcfdis();}
            // Counts come only from metadata entries 0 and 2; the counts on the CFDI entries are
            // not read.
            if(list.get(2).getNumcfdis() != null && list.get(2).getNumcfdis() != 0){numCFDIsRe = list.get(2).getNumcfdis();}
        }
        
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

    public String getTipoSolicitud() {
        return tipoSolicitud;
    }

    public void setTipoSolicitud(String tipoSolicitud) {
        this.tipoSolicitud = tipoSolicitud;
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

    public String getUuidemMetadata() {
        return uuidemMetadata;
    }

    public void setUuidemMetadata(String uuidemMetadata) {
        this.uuidemMetadata = uuidemMetadata;
    }

    public String getUuidreMetadata() {
        return uuidreMetadata;
    }

    public void setUuidreMetadata(String uuidreMetadata) {
        this.uuidreMetadata = uuidreMetadata;
    }

    public String getUuidemXmls() {
        return uuidemXmls;
    }

    public void setUuidemXmls(String uuidemXmls) {
        this.uuidemXmls = uuidemXmls;
    }

    public String getUuidreXmls() {
        return uuidreXmls;
    }

    public void setUuidreXmls(String uuidreXmls) {
        this.uuidreXmls = uuidreXmls;
    }

    public int getNumCFDIsEm() {
        return numCFDIsEm;
    }

    public void setNumCFDIsEm(int numCFDIsEm) {
        this.numCFDIsEm = numCFDIsEm;
    }

    public int getNumCFDIsRe() {
        return numCFDIsRe;
    }

    public void setNumCFDIsRe(int numCFDIsRe) {
        this.numCFDIsRe = numCFDIsRe;
    }
    
}
