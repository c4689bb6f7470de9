/*
 * Maps one row of TPERSONAS to a JPA entity holding eight plain columns plus many-to-one links to
 * Tregimenfiscal, Treceptornomina and Tdomicilio. Ids come from the GEN_TPERSONAS_ID sequence, and
 * the named queries match single columns by equality. The setters for rfc, nombre,
 * residenciaFiscal and numRegIdTrib truncate input to the length in each field's @Column, found by
 * reflection. The other setters store whatever they are given. Equality, hashing and toString use
 * only idpersona.
 */
package jpa.emp;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * allocationSize of 1 makes each insert draw exactly one value from GEN_TPERSONAS_ID.
 */
@Entity
@Table(name = "TPERSONAS")
@SequenceGenerator(name = "SEQ_Tpersonas", sequenceName = "GEN_TPERSONAS_ID", allocationSize = 1)
@XmlRootElement
@NamedQueries({
    // Queries cover the id and five other columns; none filters on cliente_provedor, situacion,
    // fechaSat or any of the three links.
    @NamedQuery(name = "Tpersonas.findAll", query = "SELECT t FROM Tpersonas t"),
    @NamedQuery(name = "Tpersonas.findByIdpersona", query = "SELECT t FROM Tpersonas t WHERE t.idpersona = :idpersona"),
    @NamedQuery(name = "Tpersonas.findByRfc", query = "SELECT t FROM Tpersonas t WHERE t.rfc = :rfc"),
    @NamedQuery(name = "Tpersonas.findByNombre", query = "SELECT t FROM Tpersonas t WHERE t.nombre = :nombre"),
    @NamedQuery(name = "Tpersonas.findByResidenciaFiscal", query = "SELECT t FROM Tpersonas t WHERE t.residenciaFiscal = :residenciaFiscal"),
    @NamedQuery(name = "Tpersonas.findByNumRegIdTrib", query = "SELECT t FROM Tpersonas t WHERE t.numRegIdTrib = :numRegIdTrib"),
    @NamedQuery(name = "Tpersonas.findByTipoPersona", query = "SELECT t FROM Tpersonas t WHERE t.tipoPersona = :tipoPersona")})
public class Tpersonas implements Serializable {

    private static final long serialVersionUID = 1L;

    // Primary key assigned from the sequence on persist; equals and hashCode depend on it alone.
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "IDPERSONA", nullable = false)
    @GeneratedValue(generator = "SEQ_Tpersonas")
    private Integer idpersona;

    // setRfc reads this length of 13 back to truncate, so a 14-character value is stored as its
    // first 13 characters.
    @Size(max = 13)
    @Column(name = "RFC", length = 13)
    private String rfc;

    @Size(max = 200)
    @Column(name = "NOMBRE", length = 200)
    private String nombre;

    @Size(max = 3)
    @Column(name = "RESIDENCIA_FISCAL", length = 3)
    private String residenciaFiscal;

    @Size(max = 40)
    @Column(name = "NUM_REG_ID_TRIB", length = 40)
    private String numRegIdTrib;

    @Column(name = "TIPO_PERSONA")
    private Short tipoPersona;

    // Though sized like rfc at 13, this field has no truncating setter: longer input stays in the
    // field, and only the @Size constraint limits it when validation runs.
    @Size(max = 13)
    @Column(name = "CLIENTE_PROVEDOR", length = 13)
    private String cliente_provedor;
    
    @Size(max = 100)
    @Column(name = "SITUACION", length = 100)
    private String situacion;

    @Column(name = "FECHASAT")
    private Date fechaSat;    
    
    // Optional link: the join column may be null, and with no fetch type given the Tregimenfiscal
    // is loaded eagerly.
    @JoinColumn(name = "IDREGIMEN_FISCAL", referencedColumnName = "IDREGIMEN_FISCAL", nullable = true)
    @ManyToOne(optional = true)
    private Tregimenfiscal idregimenFiscal;
    
    // Marked lazy, so the provider may defer reading the Treceptornomina until the field is first
    // accessed.
    @JoinColumn(name = "IDRECEPTORNOMINA", referencedColumnName = "IDRECEPTORNOMINA")
    @ManyToOne(fetch = FetchType.LAZY)
    private Treceptornomina idreceptornomina;
    
    // Optional, lazily loaded link to Tdomicilio; a null IDDOMICILIO leaves the field null.
    @JoinColumn(name = "IDDOMICILIO", referencedColumnName = "IDDOMICILIO", nullable = true)
    @ManyToOne(optional = true, fetch = FetchType.LAZY)
    private Tdomicilio iddomicilio;

    public Tpersonas() {
    }

    public Tpersonas(Integer idpersona) {
        this.idpersona = idpersona;
    }

    public Integer getIdpersona() {
        return idpersona;
    }

    public void setIdpersona(Integer idpersona) {
        this.idpersona = idpersona;
    }

    public String getRfc() {
        return rfc;
    }

    // Truncates non-empty input to the 13 characters declared on rfc's @Column. Null or empty
    // input skips the lookup, and a failed lookup stores the value untruncated.
    public void setRfc(String rfc) {
        try {
            if (rfc != null && !rfc.isEmpty()) {
                int size = this.getClass().getDeclaredField("rfc")
                        .getAnnotation(Column.class).length();
                if (rfc.length() > size) {
                    rfc = rfc.substring(0, size);
                }
            }
        } catch (Exception e) {
        }
        this.rfc = rfc;
    }

    public String getNombre() {
        return nombre;
    }

    // Same pattern with a limit of 200 for nombre.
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

    public String getResidenciaFiscal() {
        return residenciaFiscal;
    }

    // Limit of 3: "ABCD" is stored as "ABC".
    public void setResidenciaFiscal(String residenciaFiscal) {
        try {
            if (residenciaFiscal != null && !residenciaFiscal.isEmpty()) {
                int size = this.getClass().getDeclaredField("residenciaFiscal")
                        .getAnnotation(Column.class).length();
                if (residenciaFiscal.length() > size) {
                    residenciaFiscal = residenciaFiscal.substring(0, size);
                }
            }
        } catch (Exception e) {
        }
        this.residenciaFiscal = residenciaFiscal;
    }

    public String getNumRegIdTrib() {
        return numRegIdTrib;
    }

    // Limit of 40 for numRegIdTrib.
    public void setNumRegIdTrib(String numRegIdTrib) {
        try {
            if (numRegIdTrib != null && !numRegIdTrib.isEmpty()) {
                int size = this.getClass().getDeclaredField("numRegIdTrib")
                        .getAnnotation(Column.class).length();
                if (numRegIdTrib.length() > size) {
                    numRegIdTrib = numRegIdTrib.substring(0, size);
                }
            }
        } catch (Exception e) {
        }
        this.numRegIdTrib = numRegIdTrib;
    }

    public Short getTipoPersona() {
        return tipoPersona;
    }

    public void setTipoPersona(Short tipoPersona) {
        this.tipoPersona = tipoPersona;
    }

    public String getCliente_provedor() {
        return cliente_provedor;
    }

    public void setCliente_provedor(String cliente_provedor) {
        this.cliente_provedor = cliente_provedor;
    }

    public String getSituacion() {
        return situacion;
    }

    // situacion is stored as given; its 100-character limit exists only in the annotations.
    public void setSituacion(String situacion) {
        this.situacion = situacion;
    }

    public Date getFechaSat() {
        return fechaSat;
    }

    public void setFechaSat(Date fechaSat) {
        this.fechaSat = fechaSat;
    }

    public Tregimenfiscal getIdregimenFiscal() {
        return idregimenFiscal;
    }

    public void setIdregimenFiscal(Tregimenfiscal idregimenFiscal) {
        this.idregimenFiscal = idregimenFiscal;
    }

    public Treceptornomina getIdreceptornomina() {
        return idreceptornomina;
    }

    public void setIdreceptornomina(Treceptornomina idreceptornomina) {
        this.idreceptornomina = idreceptornomina;
    }

    public Tdomicilio getIddomicilio() {
        return iddomicilio;
    }

    public void setIddomicilio(Tdomicilio iddomicilio) {
        this.iddomicilio = iddomicilio;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Hash equals the id value, or 0 when the id is null.
        hash += (idpersona != null ? idpersona.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tpersonas)) {
            return false;
        }
        Tpersonas other = (Tpersonas) object;
        // Ids alone decide equality, and two instances with null ids compare equal.
        if ((this.idpersona == null && other.idpersona != null) || (this.idpersona != null && !this.idpersona.equals(other.idpersona))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the id is printed, so none of the lazy links are touched.
        return "jpa.emp.Tpersonas[ idpersona=" + idpersona + " ]";
    }
    
}
