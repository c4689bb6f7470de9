/*
 * A JPA entity mapped to the TBNCSAT table, keyed by a Short BNCCLV, with two text columns, NOMBRE
 * and NMBCMP. It declares no relationships, no generator and no validation constraints, so text
 * lengths are limited only by the database. Named queries filter by each column, and equality and
 * hashing use the key alone.
 */
package jpa.apl;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "TBNCSAT")
@XmlRootElement
@NamedQueries({
    // Parameter names repeat the field names, for example :nmbcmp for findByNmbcmp.
    @NamedQuery(name = "Tbncsat.findAll", query = "SELECT t FROM Tbncsat t"),
    @NamedQuery(name = "Tbncsat.findByBncclv", query = "SELECT t FROM Tbncsat t WHERE t.bncclv = :bncclv"),
    @NamedQuery(name = "Tbncsat.findByNombre", query = "SELECT t FROM Tbncsat t WHERE t.nombre = :nombre"),
    @NamedQuery(name = "Tbncsat.findByNmbcmp", query = "SELECT t FROM Tbncsat t WHERE t.nmbcmp = :nmbcmp")})
public class Tbncsat implements Serializable {
    private static final long serialVersionUID = 1L;
    // The key is a Short, so assigned values must lie between -32768 and 32767. It is set by the
    // caller, since no generator is declared.
    @Id
    @Basic(optional = false)
    @Column(name = "BNCCLV")
    private Short bncclv;
    @Column(name = "NOMBRE")
    private String nombre;
    @Column(name = "NMBCMP")
    private String nmbcmp;

    public Tbncsat() {
    }

    public Tbncsat(Short bncclv) {
        this.bncclv = bncclv;
    }

    public Short getBncclv() {
        return bncclv;
    }

    public void setBncclv(Short bncclv) {
        this.bncclv = bncclv;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getNmbcmp() {
        return nmbcmp;
    }

    public void setNmbcmp(String nmbcmp) {
        this.nmbcmp = nmbcmp;
    }

    // Short.hashCode returns the value widened to int, so key 12 hashes to 12 and key -1 hashes to
    // -1.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (bncclv != null ? bncclv.hashCode() : 0);
        return hash;
    }

    // Keys are compared with Short.equals, so key 12 stored as a Short equals another Short 12,
    // whatever the names hold.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tbncsat)) {
            return false;
        }
        Tbncsat other = (Tbncsat) object;
        if ((this.bncclv == null && other.bncclv != null) || (this.bncclv != null && !this.bncclv.equals(other.bncclv))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.c2k.apl.Tbncsat[ bncclv=" + bncclv + " ]";
    }
    
}
