/*
 * Maps TPRODUCTOS rows to a JPA entity with a sequence-generated id, a nombre of up to 998
 * characters and a ctaContable of up to 20. Both String setters truncate to those lengths by
 * reading each field's @Column through reflection, so the annotation values govern both the schema
 * and the setters. Named queries look rows up by each column, and equality and hashing depend only
 * on idproducto.
 */
package jpa.emp;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * allocationSize of 1 means each new row takes a single value from GEN_TPRODUCTOS_ID.
 */
@Entity
@Table(name = "TPRODUCTOS")
@SequenceGenerator(name = "SEQ_Tproductos", sequenceName = "GEN_TPRODUCTOS_ID", allocationSize = 1)
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tproductos.findAll", query = "SELECT t FROM Tproductos t"),
    @NamedQuery(name = "Tproductos.findByIdproducto", query = "SELECT t FROM Tproductos t WHERE t.idproducto = :idproducto"),
    @NamedQuery(name = "Tproductos.findByNombre", query = "SELECT t FROM Tproductos t WHERE t.nombre = :nombre"),
    @NamedQuery(name = "Tproductos.findByCtaContable", query = "SELECT t FROM Tproductos t WHERE t.ctaContable = :ctaContable")})
public class Tproductos implements Serializable {

    private static final long serialVersionUID = 1L;
    
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "IDPRODUCTO", nullable = false)
    @GeneratedValue(generator = "SEQ_Tproductos")
    private Integer idproducto;
    
    // setNombre reads this 998 back at run time, so changing it also changes where input is cut.
    @Size(max = 998)
    @Column(name = "NOMBRE", length = 998)
    private String nombre;
    
    @Size(max = 20)
    @Column(name = "CTA_CONTABLE", length = 20)
    private String ctaContable;

    public Tproductos() {
    }

    public Tproductos(Integer idproducto) {
        this.idproducto = idproducto;
    }

    public Integer getIdproducto() {
        return idproducto;
    }

    public void setIdproducto(Integer idproducto) {
        this.idproducto = idproducto;
    }

    public String getNombre() {
        return nombre;
    }

    // Truncates non-empty input to 998 characters. Null and empty strings skip the lookup, and any
    // reflection failure is swallowed, leaving the value whole.
    public void setNombre(String nombre) {
        try {
            if (nombre != null && !nombre.isEmpty()) {
                int size = this.getClass().getDeclaredField("nombre")
                        .getAnnotation(Column.class).length();
                if (nombre.length() > size) {
                    nombre = nombre.substring(0, size);
                }
            }
        } catch (Exception e) {
        }
        this.nombre = nombre;
    }

    public String getCtaContable() {
        return ctaContable;
    }

    // Same truncation with a limit of 20: a 25-character account keeps its first 20 characters.
    public void setCtaContable(String ctaContable) {
        try {
            if (ctaContable != null && !ctaContable.isEmpty()) {
                int size = this.getClass().getDeclaredField("ctaContable")
                        .getAnnotation(Column.class).length();
                if (ctaContable.length() > size) {
                    ctaContable = ctaContable.substring(0, size);
                }
            }
        } catch (Exception e) {
        }
        this.ctaContable = ctaContable;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Hash equals the id value, or 0 when the id is null.
        hash += (idproducto != null ? idproducto.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tproductos)) {
            return false;
        }
        Tproductos other = (Tproductos) object;
        // Ids alone decide equality, and two unsaved instances with null ids compare equal.
        if ((this.idproducto == null && other.idproducto != null) || (this.idproducto != null && !this.idproducto.equals(other.idproducto))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the class name and id.
        return "jpa.emp.Tproductos[ idproducto=" + idproducto + " ]";
    }
    
}
