/*
 * JPA entity for the TBITACORAINTERNA table, which JAXB can also serialize as an XML root element.
 * Each row takes its integer key from the database sequence GEN_TBITACORAINTERNA_ID. Each row must
 * belong to one Tbitacoradescargas row through IDBITACORADESCARGA, and it owns the
 * Tpaquetessolicitud rows that point back to it. Persist, merge and remove operations cascade from
 * this entity to those child rows. equals and hashCode depend only on the key, so an instance
 * hashes differently before and after the provider assigns that key.
 */
package jpa.emp;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "TBITACORAINTERNA")
@SequenceGenerator(
        name = "SEQ_TBITACORAINTERNA"
        ,sequenceName = "GEN_TBITACORAINTERNA_ID"
        ,allocationSize = 1
)
@XmlRootElement

public class Tbitacorainterna implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "IDBITACORAINTERNA")
    @GeneratedValue(generator = "SEQ_TBITACORAINTERNA")
    private Integer idbitacorainterna;
    @Column(name = "CODIGOESTATUSVERIF")
    private String codigoestatusverif;
    @Column(name = "MENSAJEESTATUSVERIF")
    private String mensajeestatusverif;
    @Column(name = "NUMCFDIS")
    private Integer numcfdis;
    @Column(name = "UUIDSOLICITUDSAT")
    private String uuidsolicitudsat;
    @Column(name = "CODIGOESTADOSOL")
    private String codigoestadosol;
    @Column(name = "ESTADOSOL")
    private Integer estadosol;
    @Column(name = "EMITIDORECIBIDO")
    private Character emitidorecibido;
    @Column(name = "TIPO")
    private String tipo;
    /**
     * mappedBy places the foreign key in Tpaquetessolicitud, so adding an element to this list
     * does not write the link unless the child's own idbitacorainterna is also set.
     * CascadeType.ALL includes REMOVE, so deleting this row deletes its packages as well.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idbitacorainterna")
    private List<Tpaquetessolicitud> tpaquetessolicitudList;
    /**
     * optional = false makes the parent link mandatory, so the provider may reject a persist while
     * this is still null.
     */
    @JoinColumn(name = "IDBITACORADESCARGA", referencedColumnName = "IDBITACORADESCARGA")
    @ManyToOne(optional = false)
    private Tbitacoradescargas idbitacoradescarga;

    public Tbitacorainterna() {
    }

    /**
     * Sets only the key and leaves every other column null, which suits building a reference to an
     * existing row by its id.
     */
    public Tbitacorainterna(Integer idbitacorainterna) {
        this.idbitacorainterna = idbitacorainterna;
    }

    public Integer getIdbitacorainterna() {
        return idbitacorainterna;
    }

    public void setIdbitacorainterna(Integer idbitacorainterna) {
        this.idbitacorainterna = idbitacorainterna;
    }

    public String getCodigoestatusverif() {
        return codigoestatusverif;
    }

    public void setCodigoestatusverif(String codigoestatusverif) {
        this.codigoestatusverif = codigoestatusverif;
    }

    public String getMensajeestatusverif() {
        return mensajeestatusverif;
    }

    public void setMensajeestatusverif(String mensajeestatusverif) {
        this.mensajeestatusverif = mensajeestatusverif;
    }

    public Integer getNumcfdis() {
        return numcfdis;
    }

    public void setNumcfdis(Integer numcfdis) {
        this.numcfdis = numcfdis;
    }

    public String getUuidsolicitudsat() {
        return uuidsolicitudsat;
    }

    public void setUuidsolicitudsat(String uuidsolicitudsat) {
        this.uuidsolicitudsat = uuidsolicitudsat;
    }

    public String getCodigoestadosol() {
        return codigoestadosol;
    }

    public void setCodigoestadosol(String codigoestadosol) {
        this.codigoestadosol = codigoestadosol;
    }

    public Integer getEstadosol() {
        return estadosol;
    }

    public void setEstadosol(Integer estadosol) {
        this.estadosol = estadosol;
    }

    public Character getEmitidorecibido() {
        return emitidorecibido;
    }

    public void setEmitidorecibido(Character emitidorecibido) {
        this.emitidorecibido = emitidorecibido;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    /**
     * XmlTransient keeps the package list out of this entity's XML form.
     */
    @XmlTransient
    public List<Tpaquetessolicitud> getTpaquetessolicitudList() {
        return tpaquetessolicitudList;
    }

    public void setTpaquetessolicitudList(List<Tpaquetessolicitud> tpaquetessolicitudList) {
        this.tpaquetessolicitudList = tpaquetessolicitudList;
    }

    public Tbitacoradescargas getIdbitacoradescarga() {
        return idbitacoradescarga;
    }

    public void setIdbitacoradescarga(Tbitacoradescargas idbitacoradescarga) {
        this.idbitacoradescarga = idbitacoradescarga;
    }
    
    /**
     * The hash is the key's own hash, or 0 while the key is unassigned; for example, id 7 gives
     * Integer.hashCode 7, which is 7.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idbitacorainterna != null ? idbitacorainterna.hashCode() : 0);
        return hash;
    }
    
    /**
     * Instances are equal when the argument is a Tbitacorainterna, including a subclass, with an
     * equal key. Two unsaved instances with null keys compare equal, and a null argument fails
     * instanceof, so the method returns false.
     */
    @Override
    public boolean equals(Object object) {
        
        if (!(object instanceof Tbitacorainterna)) {
            return false;
        }
        Tbitacorainterna other = (Tbitacorainterna) object;
        if ((this.idbitacorainterna == null && other.idbitacorainterna != null) || (this.idbitacorainterna != null && !this.idbitacorainterna.equals(other.idbitacorainterna))) {
            return false;
        }
        return true;
    }

    /**
     * The label carries only the key, so unsaved instances all print as null.
     */
    @Override
    public String toString() {
        return "com.c2k.emp.Tbitacorainterna[ idbitacorainterna=" + idbitacorainterna + " ]";
    }

}
