/*
 * Maps each row of the VROLES relation to one read-only object keyed by IDROL. Each object holds
 * IDSISTEMA with NOMBRE_SISTEMA, a NOMBRE, a TIPO code, an ACCESOS text and a creation timestamp.
 * The provider fills the fields directly through field access, and callers read them through the
 * getters. Hibernate never writes changes made through the setters back, because the entity is
 * @Immutable.
 */
package jpa.apl;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

import org.hibernate.annotations.Immutable;

@Entity
@Immutable // a view: read, never written
@Table(name = "VROLES", catalog = "", schema = "")
@XmlRootElement
public class Vroles implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * IDROL alone identifies a row, so rows sharing an IDROL map to the same instance within one
     * persistence context.
     */
    @Id
    @Column(name = "IDROL")
    private Integer idrol;
    @Column(name = "IDSISTEMA")
    private Integer idsistema;
    @Size(max = 50)
    @Column(name = "NOMBRE", length = 50)
    private String nombre;
    /**
     * ACCESOS arrives as a single String of up to 999 characters. Nothing here splits or
     * interprets it; that is left to callers.
     */
    @Size(max = 999)
    @Column(name = "ACCESOS", length = 999)
    private String accesos;
    /**
     * A boxed Short whose values carry no meaning inside this class; a NULL column yields null.
     */
    @Column(name = "TIPO")
    private Short tipo;
    @Size(max = 30)
    @Column(name = "NOMBRE_SISTEMA", length = 30)
    private String nombreSistema;
    @Column(name = "FECHA_CREACION")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaCreacion;

    public Vroles() {
    }

    public Integer getIdrol() {
        return idrol;
    }

    public void setIdrol(Integer idrol) {
        this.idrol = idrol;
    }

    public Integer getIdsistema() {
        return idsistema;
    }

    public void setIdsistema(Integer idsistema) {
        this.idsistema = idsistema;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getAccesos() {
        return accesos;
    }

    public void setAccesos(String accesos) {
        this.accesos = accesos;
    }

    public Short getTipo() {
        return tipo;
    }

    public void setTipo(Short tipo) {
        this.tipo = tipo;
    }

    public String getNombreSistema() {
        return nombreSistema;
    }

    public void setNombreSistema(String nombreSistema) {
        this.nombreSistema = nombreSistema;
    }

    public Date getFechaCreacion() {
        return fechaCreacion;
    }

    /**
     * As with every setter here, only this object changes; nothing reaches VROLES.
     */
    public void setFechaCreacion(Date fechaCreacion) {
        this.fechaCreacion = fechaCreacion;
    }

   
}
