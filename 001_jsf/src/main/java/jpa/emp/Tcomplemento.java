/*
 * JPA entity for TCOMPLEMENTO, which stores one complement of a Tcomprobante as a name, a version,
 * and two large text columns: one with the XML and one with a parsed form. The key comes from the
 * sequence GEN_TCOMPLEMENTO_ID, and the parent Tcomprobante link is required and marked lazy. Each
 * setter for the four text columns reads its field's @Column length through reflection and cuts
 * longer input to that length before storing it, so values set through these setters do not exceed
 * their column size. If that lookup fails, the exception is ignored and the value is stored whole.
 */
package jpa.emp;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "TCOMPLEMENTO", catalog = "", schema = "")
@SequenceGenerator(
        name = "SEQ_Tcomplemento"
        ,sequenceName = "GEN_TCOMPLEMENTO_ID"
        ,allocationSize = 1
)
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tcomplemento.findAll", query = "SELECT t FROM Tcomplemento t")
    , @NamedQuery(name = "Tcomplemento.findByIdcomplemento", query = "SELECT t FROM Tcomplemento t WHERE t.idcomplemento = :idcomplemento")
    , @NamedQuery(name = "Tcomplemento.findByNombre", query = "SELECT t FROM Tcomplemento t WHERE t.nombre = :nombre")
    , @NamedQuery(name = "Tcomplemento.findByVersion", query = "SELECT t FROM Tcomplemento t WHERE t.version = :version")
})
public class Tcomplemento implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "IDCOMPLEMENTO", nullable = false)
    @GeneratedValue(generator = "SEQ_Tcomplemento")
    private Integer idcomplemento;
    @Size(max = 100)
    @Column(name = "NOMBRE", length = 100)
    private String nombre;
    @Size(max = 6)
    @Column(name = "VERSION", length = 6)
    private String version;
    // The length 2147483647 equals Integer.MAX_VALUE, and no Java String can be longer than that,
    // so the truncating setter never shortens this value.
    @Lob
    @Size(max = 2147483647)
    @Column(name = "COMPLEMENTO_PARSEADO", length = 2147483647)
    private String complementoParseado;
    @Lob
    @Size(max = 2147483647)
    @Column(name = "COMPLEMENTO_XML", length = 2147483647)
    private String complementoXml;
    // FetchType.LAZY lets the provider postpone loading the parent Tcomprobante until it is first
    // accessed, which may need an open persistence context.
    @JoinColumn(name = "IDCOMPROBANTE", referencedColumnName = "IDCOMPROBANTE", nullable = false)
    @ManyToOne(optional = false , fetch = FetchType.LAZY)
    private Tcomprobante idcomprobante;

    public Tcomplemento() {
    }

    public Tcomplemento(Integer idcomplemento) {
        this.idcomplemento = idcomplemento;
    }

    public Integer getIdcomplemento() {
        return idcomplemento;
    }

    public void setIdcomplemento(Integer idcomplemento) {
        this.idcomplemento = idcomplemento;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        // A null or empty name is stored unchanged. Otherwise the limit of 100 comes from the
        // annotation, so a 120-character name is stored as its first 100 characters.
        try {
            if ((nombre != null) && (!nombre.isEmpty())) {
                // getDeclaredField looks only at the runtime class. If that class is a subclass,
                // this throws NoSuchFieldException, which the catch swallows, and the full value
                // is stored.
                java.lang.reflect.Field field = this.getClass().getDeclaredField("nombre");
                int size = field.getAnnotation(Column.class).length();
                if (nombre.length() > size) {
                    nombre = nombre.substring(0, size);
                }
            }
        } catch (Exception e) {
        }
        // The assignment sits outside the try block, so it runs whether or not the truncation step
        // threw.
        this.nombre = nombre;
    }

    public String getVersion() {
        return version;
    }

    // This works the same way as setNombre with a limit of 6, so "ABCDEFGH" is stored as "ABCDEF".
    public void setVersion(String version) {
        try {
            if ((version != null) && (!version.isEmpty())) {
                java.lang.reflect.Field field = this.getClass().getDeclaredField("version");
                int size = field.getAnnotation(Column.class).length();
                if (version.length() > size) {
                    version = version.substring(0, size);
                }
            }
        } catch (Exception e) {
        }
        this.version = version;
    }

    public String getComplementoParseado() {
        return complementoParseado;
    }

    // This uses the same truncation pattern, but the Integer.MAX_VALUE limit means only the null,
    // empty and exception paths matter here.
    public void setComplementoParseado(String complementoParseado) {
        try {
            if ((complementoParseado != null) && (!complementoParseado.isEmpty())) {
                java.lang.reflect.Field field = this.getClass().getDeclaredField("complementoParseado");
                int size = field.getAnnotation(Column.class).length();
                if (complementoParseado.length() > size) {
                    complementoParseado = complementoParseado.substring(0, size);
                }
            }
        } catch (Exception e) {
        }
        this.complementoParseado = complementoParseado;
    }

    public String getComplementoXml() {
        return complementoXml;
    }

    // This works the same way as setComplementoParseado, because the XML column declares the same
    // maximum length.
    public void setComplementoXml(String complementoXml) {
        try {
            if ((complementoXml != null) && (!complementoXml.isEmpty())) {
                java.lang.reflect.Field field = this.getClass().getDeclaredField("complementoXml");
                int size = field.getAnnotation(Column.class).length();
                if (complementoXml.length() > size) {
                    complementoXml = complementoXml.substring(0, size);
                }
            }
        } catch (Exception e) {
        }
        this.complementoXml = complementoXml;
    }

    public Tcomprobante getIdcomprobante() {
        return idcomprobante;
    }

    public void setIdcomprobante(Tcomprobante idcomprobante) {
        this.idcomprobante = idcomprobante;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idcomplemento != null ? idcomplemento.hashCode() : 0);
        return hash;
    }

    // A non-Tcomplemento argument, including null, gives false. Otherwise two instances are equal
    // exactly when their keys are equal or both keys are null.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tcomplemento)) {
            return false;
        }
        Tcomplemento other = (Tcomplemento) object;
        if ((this.idcomplemento == null && other.idcomplemento != null) || (this.idcomplemento != null && !this.idcomplemento.equals(other.idcomplemento))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "jpa.emp.Tcomplemento[ idcomplemento=" + idcomplemento + " ]";
    }
    
}
