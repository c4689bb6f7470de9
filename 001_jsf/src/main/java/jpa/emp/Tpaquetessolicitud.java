/*
 * Maps TPAQUETESSOLICITUD rows to a JPA entity holding the UUIDPAQUETE string, a Short column, a
 * large binary column, a required link to Tbitacorainterna and the Tpaquetessync rows that refer
 * back to it. The key comes from the GEN_TPAQUETESSOLICITUD_ID sequence on persist. Persist,
 * merge, remove and the other cascaded operations on an instance reach every Tpaquetessync in its
 * list. Equality and hashing use only idpaquete.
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
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "TPAQUETESSOLICITUD")
@SequenceGenerator(name = "SEQ_TPAQUETESSOLICITUD", sequenceName = "GEN_TPAQUETESSOLICITUD_ID", allocationSize = 1)
@XmlRootElement
public class Tpaquetessolicitud implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "IDPAQUETE")
    @GeneratedValue(generator = "SEQ_TPAQUETESSOLICITUD")
    private Integer idpaquete;
    /**
     * Declared non-optional; the two-argument constructor sets it together with the key.
     */
    @Basic(optional = false)
    @Column(name = "UUIDPAQUETE")
    private String uuidpaquete;
    @Column(name = "ISDESCARGADO")
    private Short isdescargado;
    @Lob
    @Column(name = "PKGB64")
    private byte[] pkgb64;
    @JoinColumn(name = "IDBITACORAINTERNA", referencedColumnName = "IDBITACORAINTERNA")
    @ManyToOne(optional = false)
    private Tbitacorainterna idbitacorainterna;
    /**
     * Inverse side of Tpaquetessync.idpaquete with CascadeType.ALL: removing this entity removes
     * its sync rows and new rows in the list are persisted with it, but each row still needs
     * idpaquete set because that side holds the key.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idpaquete")
    private List<Tpaquetessync> tpaquetessyncList;

    public Tpaquetessolicitud() {
    }

    public Tpaquetessolicitud(Integer idpaquete) {
        this.idpaquete = idpaquete;
    }

    public Tpaquetessolicitud(Integer idpaquete, String uuidpaquete) {
        this.idpaquete = idpaquete;
        this.uuidpaquete = uuidpaquete;
    }

    public Integer getIdpaquete() {
        return idpaquete;
    }

    public void setIdpaquete(Integer idpaquete) {
        this.idpaquete = idpaquete;
    }

    public String getUuidpaquete() {
        return uuidpaquete;
    }

    public void setUuidpaquete(String uuidpaquete) {
        this.uuidpaquete = uuidpaquete;
    }

    public Short getIsdescargado() {
        return isdescargado;
    }

    public void setIsdescargado(Short isdescargado) {
        this.isdescargado = isdescargado;
    }

    public byte[] getPkgb64() {
        return pkgb64;
    }

    public void setPkgb64(byte[] pkgb64) {
        this.pkgb64 = pkgb64;
    }

    public Tbitacorainterna getIdbitacorainterna() {
        return idbitacorainterna;
    }

    public void setIdbitacorainterna(Tbitacorainterna idbitacorainterna) {
        this.idbitacorainterna = idbitacorainterna;
    }

    @XmlTransient
    public List<Tpaquetessync> getTpaquetessyncList() {
        // @XmlTransient keeps the sync rows, which point back here, out of JAXB output.
        return tpaquetessyncList;
    }

    public void setTpaquetessyncList(List<Tpaquetessync> tpaquetessyncList) {
        this.tpaquetessyncList = tpaquetessyncList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // e.g. idpaquete 7 hashes to 7; a null key hashes to 0, matching equals below, which also
        // compares only idpaquete.
        hash += (idpaquete != null ? idpaquete.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tpaquetessolicitud)) {
            return false;
        }
        Tpaquetessolicitud other = (Tpaquetessolicitud) object;
        if ((this.idpaquete == null && other.idpaquete != null) || (this.idpaquete != null && !this.idpaquete.equals(other.idpaquete))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.c2k.emp.Tpaquetessolicitud[ idpaquete=" + idpaquete + " ]";
    }
    
}
