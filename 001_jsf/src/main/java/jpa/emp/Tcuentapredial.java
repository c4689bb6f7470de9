/*
 * Maps a row of table TCUENTAPREDIAL to a JPA entity with a generated integer key and an optional
 * NUMERO text of up to 150 characters, and JAXB can bind it as an XML root. The key is taken from
 * sequence GEN_TCUENTAPREDIAL_ID, and three named queries return all rows or filter by key or by
 * NUMERO. setNumero cuts over-long input to the length read at run time from the field's @Column
 * annotation. Equality and hashing use the key alone.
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

@Entity
@Table(name = "TCUENTAPREDIAL")
@SequenceGenerator(name="SEQ_Tcuentapredial",sequenceName="GEN_TCUENTAPREDIAL_ID", allocationSize=1)
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tcuentapredial.findAll", query = "SELECT t FROM Tcuentapredial t")
    , @NamedQuery(name = "Tcuentapredial.findByIdcuentaPredial", query = "SELECT t FROM Tcuentapredial t WHERE t.idcuentaPredial = :idcuentaPredial")
    , @NamedQuery(name = "Tcuentapredial.findByNumero", query = "SELECT t FROM Tcuentapredial t WHERE t.numero = :numero")})
public class Tcuentapredial implements Serializable {

    private static final long serialVersionUID = 1L;
    // Null on a new object until the provider fills it from the sequence at insert, so hashCode
    // gives 0 before persisting and the key's value after.
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "IDCUENTA_PREDIAL", nullable = false)
    @GeneratedValue(generator = "SEQ_Tcuentapredial")
    private Integer idcuentaPredial;
    @Size(max = 150)
    @Column(name = "NUMERO", length = 150)
    private String numero;

    public Tcuentapredial() {
    }

    public Tcuentapredial(Integer idcuentaPredial) {
        this.idcuentaPredial = idcuentaPredial;
    }

    public Integer getIdcuentaPredial() {
        return idcuentaPredial;
    }

    public void setIdcuentaPredial(Integer idcuentaPredial) {
        this.idcuentaPredial = idcuentaPredial;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        
        // If the reflective lookup throws, the exception is caught and the argument is stored as
        // passed.
        try {
            if (numero != null && !numero.isEmpty()) {
                // The limit comes from this field's @Column length, 150 here, so editing the
                // annotation moves the cut; a 160-character value keeps its first 150.
                int size = this.getClass().getDeclaredField("numero").getAnnotation(Column.class).length();
                if (numero.length() > size) {
                    numero = numero.substring(0, size);
                }
            }
        } catch (Exception e) {
        }
        
        this.numero = numero;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Integer.hashCode is the int itself, so key 42 hashes to 42 and a null key to 0.
        hash += (idcuentaPredial != null ? idcuentaPredial.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tcuentapredial)) {
            return false;
        }
        Tcuentapredial other = (Tcuentapredial) object;
        if ((this.idcuentaPredial == null && other.idcuentaPredial != null) || (this.idcuentaPredial != null && !this.idcuentaPredial.equals(other.idcuentaPredial))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "jpa.emp.Tcuentapredial[ idcuentaPredial=" + idcuentaPredial + " ]";
    }
    
}
