/*
 * JPA entity for rows of TCOMPLEMENTOCONCEPTO: a name, a version of up to six characters, and two
 * large text columns, one parsed and one XML, each row tied to exactly one Tconceptos through
 * IDCONCEPTO. The id comes from a database sequence, and equality and hashing use only that id.
 * Before storing, each string setter reads the length of its own field's @Column annotation by
 * reflection. It then cuts longer input to that length, so an over-wide value is shortened instead
 * of failing the @Size check.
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

/**
 * allocationSize=1 means no block of ids is reserved in memory. Each new row takes its value from
 * GEN_TCOMPLEMENTOCONCEPTO_ID one at a time.
 */
@Entity
@Table(name = "TCOMPLEMENTOCONCEPTO", catalog = "", schema = "")
@SequenceGenerator(name="SEQ_Tcomplementoconcepto", sequenceName="GEN_TCOMPLEMENTOCONCEPTO_ID", allocationSize=1)
@XmlRootElement
@NamedQueries({
    // Every lookup compares with =. A name saved through setNombre must be searched by its stored,
    // possibly truncated text: a 130-character name is found only by its first 100 characters.
    @NamedQuery(name = "Tcomplementoconcepto.findAll", query = "SELECT t FROM Tcomplementoconcepto t")
    , @NamedQuery(name = "Tcomplementoconcepto.findByIdcomplementoConcepto", query = "SELECT t FROM Tcomplementoconcepto t WHERE t.idcomplementoConcepto = :idcomplementoConcepto")
    , @NamedQuery(name = "Tcomplementoconcepto.findByNombre", query = "SELECT t FROM Tcomplementoconcepto t WHERE t.nombre = :nombre")
    , @NamedQuery(name = "Tcomplementoconcepto.findByVersion", query = "SELECT t FROM Tcomplementoconcepto t WHERE t.version = :version")
})
public class Tcomplementoconcepto implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "IDCOMPLEMENTO_CONCEPTO", nullable = false)
    @GeneratedValue(generator = "SEQ_Tcomplementoconcepto")
    private Integer idcomplementoConcepto;
    @Size(max = 100)
    @Column(name = "NOMBRE", length = 100)
    private String nombre;
    @Size(max = 6)
    @Column(name = "VERSION", length = 6)
    private String version;
    // The length 2147483647 is Integer.MAX_VALUE, and a Java String cannot be longer than that. So
    // the setter's length check never shortens these two LOB fields.
    @Lob
    @Size(max = 2147483647)
    @Column(name = "COMPLEMENTO_CONCEPTO_PARSEADO", length = 2147483647)
    private String complementoConceptoParseado;
    @Lob
    @Size(max = 2147483647)
    @Column(name = "COMPLEMENTO_CONCEPTO_XML", length = 2147483647)
    private String complementoConceptoXml;
    // This is the owning side of Tconceptos.tcomplementoconceptoList (mappedBy "idconcepto"), so
    // this field is what writes IDCONCEPTO. It is required and loaded lazily.
    @JoinColumn(name = "IDCONCEPTO", referencedColumnName = "IDCONCEPTO", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    private Tconceptos idconcepto;

    public Tcomplementoconcepto() {
    }

    public Tcomplementoconcepto(Integer idcomplementoConcepto) {
        this.idcomplementoConcepto = idcomplementoConcepto;
    }

    public Integer getIdcomplementoConcepto() {
        return idcomplementoConcepto;
    }

    public void setIdcomplementoConcepto(Integer idcomplementoConcepto) {
        this.idcomplementoConcepto = idcomplementoConcepto;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        try {if (nombre!=null && !nombre.isEmpty()){
            // getDeclaredField searches only the runtime class. For a subclass the lookup throws
            // NoSuchFieldException, which the empty catch absorbs, and the value is stored whole.
            // Null and empty strings skip the lookup entirely.
            int size=this.getClass().getDeclaredField("nombre").getAnnotation(Column.class).length();
            if (nombre.length()>size){nombre=nombre.substring(0,size);}
        }}
        catch(Exception e){}
        this.nombre = nombre;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        try {if (version!=null && !version.isEmpty()){
            int size=this.getClass().getDeclaredField("version").getAnnotation(Column.class).length();
            if (version.length()>size){version=version.substring(0,size);}
        }}
        catch(Exception e){}
        this.version = version;
    }

    public String getComplementoConceptoParseado() {
        return complementoConceptoParseado;
    }

    public void setComplementoConceptoParseado(String complementoConceptoParseado) {
        try {if (complementoConceptoParseado!=null && !complementoConceptoParseado.isEmpty()){
            int size=this.getClass().getDeclaredField("complementoConceptoParseado").getAnnotation(Column.class).length();
            if (complementoConceptoParseado.length()>size){complementoConceptoParseado=complementoConceptoParseado.substring(0,size);}
        }}
        catch(Exception e){}
        this.complementoConceptoParseado = complementoConceptoParseado;
    }

    public String getComplementoConceptoXml() {
        return complementoConceptoXml;
    }

    public void setComplementoConceptoXml(String complementoConceptoXml) {
        try {if (complementoConceptoXml!=null && !complementoConceptoXml.isEmpty()){
            int size=this.getClass().getDeclaredField("complementoConceptoXml").getAnnotation(Column.class).length();
            if (complementoConceptoXml.length()>size){complementoConceptoXml=complementoConceptoXml.substring(0,size);}
        }}
        catch(Exception e){}
        this.complementoConceptoXml = complementoConceptoXml;
    }

    public Tconceptos getIdconcepto() {
        return idconcepto;
    }

    public void setIdconcepto(Tconceptos idconcepto) {
        this.idconcepto = idconcepto;
    }

    @Override
    public int hashCode() {
        // An unsaved instance hashes to 0. The hash changes once the sequence assigns an id, which
        // matters for an instance already held in a hash-based collection.
        int hash = 0;
        hash += (idcomplementoConcepto != null ? idcomplementoConcepto.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tcomplementoconcepto)) {
            return false;
        }
        Tcomplementoconcepto other = (Tcomplementoconcepto) object;
        // Two instances whose ids are both null compare equal. One with a null id never equals one
        // that has an id. Otherwise the Integer values decide.
        if ((this.idcomplementoConcepto == null && other.idcomplementoConcepto != null) || (this.idcomplementoConcepto != null && !this.idcomplementoConcepto.equals(other.idcomplementoConcepto))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the id is printed, so calling toString never loads the lazy idconcepto.
        return "jpa.emp.Tcomplementoconcepto[ idcomplementoConcepto=" + idcomplementoConcepto + " ]";
    }
    
}
