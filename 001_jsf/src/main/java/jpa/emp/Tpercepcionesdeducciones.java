/*
 * Maps one row of TPERCEPCIONESDEDUCCIONES to a JPA entity with three String columns, three Double
 * amounts, two Integer counts, a Boolean flag and a many-to-one link to a Tnomina row whose join
 * column is declared non-null. Ids come from the GEN_TPERCEPCIONESDEDUCCIONES_ID sequence. The
 * named queries either return every row or match one column by equality. The String setters cut
 * their input to the column length they read by reflection from each field's @Column, unless that
 * lookup fails. Equality, hashing and toString rest on the id alone.
 */
package jpa.emp;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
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

@Entity
@Table(name = "TPERCEPCIONESDEDUCCIONES")
@SequenceGenerator(name = "SEQ_Tpercepcionesdeducciones", sequenceName = "GEN_TPERCEPCIONESDEDUCCIONES_ID", allocationSize = 1)
@XmlRootElement
@NamedQueries({
    // Every query except findAll binds a single parameter named after the field it compares, as
    // findByClave does with :clave; no query filters on isDeduccion or idNomina.
    @NamedQuery(name = "Tpercepcionesdeducciones.findAll", query = "SELECT t FROM Tpercepcionesdeducciones t"),
    @NamedQuery(name = "Tpercepcionesdeducciones.findByIdPercepDeduc", query = "SELECT t FROM Tpercepcionesdeducciones t WHERE t.idPercepDeduc = :idPercepDeduc"),
    @NamedQuery(name = "Tpercepcionesdeducciones.findByTipo", query = "SELECT t FROM Tpercepcionesdeducciones t WHERE t.tipo = :tipo"),
    @NamedQuery(name = "Tpercepcionesdeducciones.findByClave", query = "SELECT t FROM Tpercepcionesdeducciones t WHERE t.clave = :clave"),
    @NamedQuery(name = "Tpercepcionesdeducciones.findByConcepto", query = "SELECT t FROM Tpercepcionesdeducciones t WHERE t.concepto = :concepto"),
    @NamedQuery(name = "Tpercepcionesdeducciones.findByImporteGravado", query = "SELECT t FROM Tpercepcionesdeducciones t WHERE t.importeGravado = :importeGravado"),
    @NamedQuery(name = "Tpercepcionesdeducciones.findByImporteExento", query = "SELECT t FROM Tpercepcionesdeducciones t WHERE t.importeExento = :importeExento"),
    @NamedQuery(name = "Tpercepcionesdeducciones.findByImporte", query = "SELECT t FROM Tpercepcionesdeducciones t WHERE t.importe = :importe"),
    @NamedQuery(name = "Tpercepcionesdeducciones.findByDias", query = "SELECT t FROM Tpercepcionesdeducciones t WHERE t.dias = :dias"),
    @NamedQuery(name = "Tpercepcionesdeducciones.findByHoras", query = "SELECT t FROM Tpercepcionesdeducciones t WHERE t.horas = :horas")})
public class Tpercepcionesdeducciones implements Serializable {

    private static final long serialVersionUID = 1L;
    
    // Primary key filled from the sequence on persist; the one-argument constructor sets it
    // directly instead, and equals and hashCode read nothing else.
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "ID_PERCEP_DEDUC", nullable = false)
    @GeneratedValue(generator = "SEQ_Tpercepcionesdeducciones")    
    private Integer idPercepDeduc;
    
    // This length of 3 is also what setTipo reads at run time to truncate input, so editing the
    // annotation changes the setter as well as the column.
    @Size(max = 3)
    @Column(name = "TIPO", length = 3)
    private String tipo;
    
    @Size(max = 15)
    @Column(name = "CLAVE", length = 15)
    private String clave;
    
    @Size(max = 50)
    @Column(name = "CONCEPTO", length = 50)
    private String concepto;
    
    @Column(name = "IMPORTE_GRAVADO", precision = 15)
    private Double importeGravado;
    
    @Column(name = "IMPORTE_EXENTO", precision = 15)
    private Double importeExento;
    
    @Column(name = "IMPORTE", precision = 15)
    private Double importe;
    
    @Column(name = "IS_DEDUCCION")
    private Boolean isDeduccion;
    
    @Column(name = "DIAS")
    private Integer dias;
    
    @Column(name = "HORAS")
    private Integer horas;
    
    // With no fetch type given, @ManyToOne loads eagerly, so reading a line item also reads its
    // Tnomina; the link joins on the IDNOMINA column of that table.
    @JoinColumn(name = "ID_NOMINA", referencedColumnName = "IDNOMINA", nullable = false)
    @ManyToOne
    private Tnomina idNomina;

    public Tpercepcionesdeducciones() {
    }

    public Tpercepcionesdeducciones(Integer idPercepDeduc) {
        this.idPercepDeduc = idPercepDeduc;
    }

    public Integer getIdPercepDeduc() {
        return idPercepDeduc;
    }

    public void setIdPercepDeduc(Integer idPercepDeduc) {
        this.idPercepDeduc = idPercepDeduc;
    }

    public String getTipo() {
        return tipo;
    }

    // Truncates non-empty input to the @Column length of tipo: "ABCDE" is stored as "ABC" because
    // the length is 3. Null and empty strings skip the lookup and are stored as given.
    public void setTipo(String tipo) {
        try {
            if (tipo != null && !tipo.isEmpty()) {
                // The field is looked up on the runtime class; any exception from the lookup or
                // the annotation read is swallowed, and the value is then stored untruncated.
                int size = this.getClass().getDeclaredField("tipo")
                        .getAnnotation(Column.class).length();
                if (tipo.length() > size) {
                    tipo = tipo.substring(0, size);
                }
            }
        } catch (Exception e) {
        }
        this.tipo = tipo;
    }

    public String getClave() {
        return clave;
    }

    // Same truncation as setTipo against a length of 15, so a 20-character value keeps its first
    // 15 characters.
    public void setClave(String clave) {
        try {
            if (clave != null && !clave.isEmpty()) {
                int size = this.getClass().getDeclaredField("clave")
                        .getAnnotation(Column.class).length();
                if (clave.length() > size) {
                    clave = clave.substring(0, size);
                }
            }
        } catch (Exception e) {
        }
        this.clave = clave;
    }

    public String getConcepto() {
        return concepto;
    }

    // Same truncation against a length of 50; a string of exactly 50 characters passes through
    // unchanged, since only lengths above the limit are cut.
    public void setConcepto(String concepto) {
        try {
            if (concepto != null && !concepto.isEmpty()) {
                int size = this.getClass().getDeclaredField("concepto")
                        .getAnnotation(Column.class).length();
                if (concepto.length() > size) {
                    concepto = concepto.substring(0, size);
                }
            }
        } catch (Exception e) {
        }
        this.concepto = concepto;
    }

    public Double getImporteGravado() {
        return importeGravado;
    }

    public void setImporteGravado(Double importeGravado) {
        this.importeGravado = importeGravado;
    }

    public Double getImporteExento() {
        return importeExento;
    }

    public void setImporteExento(Double importeExento) {
        this.importeExento = importeExento;
    }

    public Double getImporte() {
        return importe;
    }

    public void setImporte(Double importe) {
        this.importe = importe;
    }

    public Integer getDias() {
        return dias;
    }

    // dias and horas are stored as given; nothing here relates them to the amounts.
    public void setDias(Integer dias) {
        this.dias = dias;
    }

    public Integer getHoras() {
        return horas;
    }

    public void setHoras(Integer horas) {
        this.horas = horas;
    }

    public Boolean getIsDeduccion() {
        return isDeduccion;
    }

    public void setIsDeduccion(Boolean isDeduccion) {
        this.isDeduccion = isDeduccion;
    }

    public Tnomina getIdNomina() {
        return idNomina;
    }

    public void setIdNomina(Tnomina idNomina) {
        this.idNomina = idNomina;
    }

    @Override
    public int hashCode() {
        // Returns the id's hash, which for an Integer is its value, so id 42 hashes to 42; an
        // entity without an id hashes to 0.
        int hash = 0;
        hash += (idPercepDeduc != null ? idPercepDeduc.hashCode() : 0);
        return hash;
    }

    // A null argument fails the instanceof test and gives false.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tpercepcionesdeducciones)) {
            return false;
        }
        Tpercepcionesdeducciones other = (Tpercepcionesdeducciones) object;
        // Returns false when exactly one id is null or when the ids differ; two instances whose
        // ids are both null fall through and compare equal, whatever their other fields hold.
        if ((this.idPercepDeduc == null && other.idPercepDeduc != null) || (this.idPercepDeduc != null && !this.idPercepDeduc.equals(other.idPercepDeduc))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the class name and id, so printing never touches the Tnomina link.
        return "jpa.emp.Tpercepcionesdeducciones[ idPercepDeduc=" + idPercepDeduc + " ]";
    }
    
}
