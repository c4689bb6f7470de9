/*
 * Carries one catalog entry as a mutable JSF bean: a set of string fields, a bancarizado flag and
 * a validity range of two dates. It can be filled field by field through the setters, or built
 * from a TFormasPago JPA entity. CFormasPago groups a list of these objects. The nested converter
 * is registered with JSF under the id cFormasPagoConverter, so views refer to it by that name.
 */
package cat.dto;

import java.util.Date;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

import jpa.apl.TFormasPago;

public class CFormaPago {

    
    /**
     * Holds the entry's key; the entity constructor fills it from forma.getClave().
     */
    private String cformapago			;

    private String descripcion			;

    /**
     * Primitive, so it is never null; both constructors leave it false.
     */
    private boolean bancarizado			;

    private String numerooperacion		;

    private String rfcemisorcuentaord	;

    private String cuentaord			;

    private String patroncuentaord		;

    private String rfcemisorcuentabene	;

    private String cuentabene			;

    private String patroncuentabene		;

    private String tipocadenapago		;

    private String nombrebancoemisor	;

    /**
     * Neither date is set by the no-arg constructor, so both stay null until a setter or the
     * entity constructor fills them.
     */
    private Date   fechainiciovigencia  ;

    private Date   fechafinalvigencia   ;

    /**
     * Every String starts as "" and the flag as false, so bound inputs show blanks rather than
     * null, while the two dates stay null.
     */
    public CFormaPago() {
    	cformapago			   = "";

        descripcion			   = "";

        bancarizado			   = false;

        numerooperacion		   = "";

        rfcemisorcuentaord	   = "";

        cuentaord			   = "";

        patroncuentaord		   = "";

        rfcemisorcuentabene	   = "";

        cuentabene			   = "";

        patroncuentabene	   = "";

        tipocadenapago		   = "";

        nombrebancoemisor	   = "";

    }
    /**
     * Copies only four values from the entity. The other String fields stay null, not "" as in the
     * no-arg constructor, and bancarizado stays false. Both vigencia dates get the same
     * getFechacreacion value, so the range starts and ends on one instant until a setter changes
     * it. A null forma throws NullPointerException at the first getter.
     */
    public CFormaPago (TFormasPago forma){
        cformapago             = forma.getClave();
        fechainiciovigencia    = forma.getFechacreacion();
        fechafinalvigencia     = forma.getFechacreacion();
        descripcion            = forma.getNombre();
    }

    public String getCformapago() {
        return cformapago;
    }

    public void setCformapago(String cformapago) {
        this.cformapago = cformapago;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public boolean isBancarizado() {
        return bancarizado;
    }

    public void setBancarizado(boolean bancarizado) {
        this.bancarizado = bancarizado;
    }

    public String getNumerooperacion() {
        return numerooperacion;
    }

    public void setNumerooperacion(String numerooperacion) {
        this.numerooperacion = numerooperacion;
    }

    public String getRfcemisorcuentaord() {
        return rfcemisorcuentaord;
    }

    public void setRfcemisorcuentaord(String rfcemisorcuentaord) {
        this.rfcemisorcuentaord = rfcemisorcuentaord;
    }

    public String getCuentaord() {
        return cuentaord;
    }

    public void setCuentaord(String cuentaord) {
        this.cuentaord = cuentaord;
    }

    public String getPatroncuentaord() {
        return patroncuentaord;
    }

    public void setPatroncuentaord(String patroncuentaord) {
        this.patroncuentaord = patroncuentaord;
    }

    public String getRfcemisorcuentabene() {
        return rfcemisorcuentabene;
    }

    public void setRfcemisorcuentabene(String rfcemisorcuentabene) {
        this.rfcemisorcuentabene = rfcemisorcuentabene;
    }

    public String getCuentabene() {
        return cuentabene;
    }

    public void setCuentabene(String cuentabene) {
        this.cuentabene = cuentabene;
    }

    public String getPatroncuentabene() {
        return patroncuentabene;
    }

    public void setPatroncuentabene(String patroncuentabene) {
        this.patroncuentabene = patroncuentabene;
    }

    public String getTipocadenapago() {
        return tipocadenapago;
    }

    public void setTipocadenapago(String tipocadenapago) {
        this.tipocadenapago = tipocadenapago;
    }

    public String getNombrebancoemisor() {
        return nombrebancoemisor;
    }

    public void setNombrebancoemisor(String nombrebancoemisor) {
        this.nombrebancoemisor = nombrebancoemisor;
    }

    public Date getFechainiciovigencia() {
        return fechainiciovigencia;
    }

    public void setFechainiciovigencia(Date fechainiciovigencia) {
        this.fechainiciovigencia = fechainiciovigencia;
    }

    public Date getFechafinalvigencia() {
        return fechafinalvigencia;
    }

    public void setFechafinalvigencia(Date fechafinalvigencia) {
        this.fechafinalvigencia = fechafinalvigencia;
    }

    /**
     * JSF creates converters by reflection from the annotation id, for example
     * converter="cFormasPagoConverter" on a select component. It is a static nested class so it
     * can be created without an enclosing CFormaPago instance.
     */
    @FacesConverter("cFormasPagoConverter")
	public static class CFormasPagoConverter implements Converter {
		
		@Override
		public Object getAsObject(FacesContext facesContext, UIComponent component, String valor) {
			CFormaPago selected = null;
			if ( valor != null && !valor.isEmpty() ) {
				return selected;
			}
			return selected; 
		}
		
		@Override
		public String getAsString(FacesContext facesContext, UIComponent component, Object valor) {
			String selected = "";
			if ( valor == null ) { return selected; }
			
			return selected;
		}
		
	}
    
}
