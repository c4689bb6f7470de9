/*
 * Maps a row of TDOMICILIO to a JPA entity that JAXB can bind as an XML root, with a
 * sequence-generated key and ten optional text columns. Each text setter shortens its argument to
 * the length declared on that field's @Column annotation before storing it, reading the limit by
 * reflection on every call, so the annotation sets both the schema length and the cut. Named
 * queries return all rows or match the key or any one column exactly. Equality and hashing use the
 * key alone.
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
@Table(name = "TDOMICILIO")
@SequenceGenerator(name="SEQ_Tdomicilio",sequenceName="GEN_TDOMICILIO_ID", allocationSize=1)
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tdomicilio.findAll", query = "SELECT t FROM Tdomicilio t")
    , @NamedQuery(name = "Tdomicilio.findByIddomicilio", query = "SELECT t FROM Tdomicilio t WHERE t.iddomicilio = :iddomicilio")
    , @NamedQuery(name = "Tdomicilio.findByCalle", query = "SELECT t FROM Tdomicilio t WHERE t.calle = :calle")
    , @NamedQuery(name = "Tdomicilio.findByNoExterior", query = "SELECT t FROM Tdomicilio t WHERE t.noExterior = :noExterior")
    , @NamedQuery(name = "Tdomicilio.findByNoInterior", query = "SELECT t FROM Tdomicilio t WHERE t.noInterior = :noInterior")
    , @NamedQuery(name = "Tdomicilio.findByColonia", query = "SELECT t FROM Tdomicilio t WHERE t.colonia = :colonia")
    , @NamedQuery(name = "Tdomicilio.findByLocalidad", query = "SELECT t FROM Tdomicilio t WHERE t.localidad = :localidad")
    , @NamedQuery(name = "Tdomicilio.findByReferencia", query = "SELECT t FROM Tdomicilio t WHERE t.referencia = :referencia")
    , @NamedQuery(name = "Tdomicilio.findByMunicipio", query = "SELECT t FROM Tdomicilio t WHERE t.municipio = :municipio")
    , @NamedQuery(name = "Tdomicilio.findByEstado", query = "SELECT t FROM Tdomicilio t WHERE t.estado = :estado")
    , @NamedQuery(name = "Tdomicilio.findByPais", query = "SELECT t FROM Tdomicilio t WHERE t.pais = :pais")
    , @NamedQuery(name = "Tdomicilio.findByCodigoPostal", query = "SELECT t FROM Tdomicilio t WHERE t.codigoPostal = :codigoPostal")})
public class Tdomicilio implements Serializable {

    private static final long serialVersionUID = 1L;
    // Filled from sequence GEN_TDOMICILIO_ID, one value per insert since allocationSize is 1; null
    // until the row is persisted.
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "IDDOMICILIO", nullable = false)
    @GeneratedValue(generator = "SEQ_Tdomicilio")
    private Integer iddomicilio;
    // Each @Column length here also drives the matching setter's truncation, and @Size repeats the
    // same bound, so the two numbers must change together or validation and truncation will
    // disagree.
    @Size(max = 150)
    @Column(name = "CALLE", length = 150)
    private String calle;
    @Size(max = 50)
    @Column(name = "NO_EXTERIOR", length = 50)
    private String noExterior;
    @Size(max = 50)
    @Column(name = "NO_INTERIOR", length = 50)
    private String noInterior;
    @Size(max = 200)
    @Column(name = "COLONIA", length = 200)
    private String colonia;
    @Size(max = 200)
    @Column(name = "LOCALIDAD", length = 200)
    private String localidad;
    @Size(max = 75)
    @Column(name = "REFERENCIA", length = 75)
    private String referencia;
    @Size(max = 200)
    @Column(name = "MUNICIPIO", length = 200)
    private String municipio;
    @Size(max = 200)
    @Column(name = "ESTADO", length = 200)
    private String estado;
    @Size(max = 200)
    @Column(name = "PAIS", length = 200)
    private String pais;
    // Five characters at most; setCodigoPostal turns 123456 into 12345.
    @Size(max = 5)
    @Column(name = "CODIGO_POSTAL", length = 5)
    private String codigoPostal;

    public Tdomicilio() {
    }

    public Tdomicilio(Integer iddomicilio) {
        this.iddomicilio = iddomicilio;
    }

    public Integer getIddomicilio() {
        return iddomicilio;
    }

    public void setIddomicilio(Integer iddomicilio) {
        this.iddomicilio = iddomicilio;
    }

    public String getCalle() {
        return calle;
    }

    public void setCalle(String calle) {
        
        // Any exception from the reflective lookup, such as a missing field or a missing @Column
        // that leaves getAnnotation null, is caught, and the argument is then stored as passed.
        try {
            // Null and empty strings skip the lookup and are stored as they are.
            if (calle != null && !calle.isEmpty()) {
                // this.getClass() is the runtime class and getDeclaredField searches only that
                // class, so on a subclass the lookup throws and the value is kept whole.
                int size = this.getClass().getDeclaredField("calle").getAnnotation(Column.class).length();
                // With the 150-character limit, a 151-character street keeps characters 0 to 149,
                // while one of exactly 150 passes untouched.
                if (calle.length() > size) {
                    calle = calle.substring(0, size);
                }
            }
        } catch (Exception e) {
        }
        
        this.calle = calle;
    }

    public String getNoExterior() {
        return noExterior;
    }

    public void setNoExterior(String noExterior) {
        
        try {
            if (noExterior != null && !noExterior.isEmpty()) {
                int size = this.getClass().getDeclaredField("noExterior").getAnnotation(Column.class).length();
                // Limit 50: a 60-character value is cut to its first 50.
                if (noExterior.length() > size) {
                    noExterior = noExterior.substring(0, size);
                }
            }
        } catch (Exception e) {
        }
        
        this.noExterior = noExterior;
    }

    public String getNoInterior() {
        return noInterior;
    }

    public void setNoInterior(String noInterior) {
        
        try {
            if (noInterior != null && !noInterior.isEmpty()) {
                int size = this.getClass().getDeclaredField("noInterior").getAnnotation(Column.class).length();
                // Same 50-character limit as noExterior; a string of 50 or fewer characters is
                // stored unchanged.
                if (noInterior.length() > size) {
                    noInterior = noInterior.substring(0, size);
                }
            }
        } catch (Exception e) {
        }
        
        this.noInterior = noInterior;
    }

    public String getColonia() {
        return colonia;
    }

    public void setColonia(String colonia) {
        
        try {
            if (colonia != null && !colonia.isEmpty()) {
                int size = this.getClass().getDeclaredField("colonia").getAnnotation(Column.class).length();
                // Limit 200, the same as localidad, municipio, estado and pais.
                if (colonia.length() > size) {
                    colonia = colonia.substring(0, size);
                }
            }
        } catch (Exception e) {
        }
        
        this.colonia = colonia;
    }

    public String getLocalidad() {
        return localidad;
    }

    public void setLocalidad(String localidad) {
        
        try {
            if (localidad != null && !localidad.isEmpty()) {
                int size = this.getClass().getDeclaredField("localidad").getAnnotation(Column.class).length();
                // Same rule as colonia: 205 characters become 200.
                if (localidad.length() > size) {
                    localidad = localidad.substring(0, size);
                }
            }
        } catch (Exception e) {
        }
        
        this.localidad = localidad;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        
        try {
            if (referencia != null && !referencia.isEmpty()) {
                int size = this.getClass().getDeclaredField("referencia").getAnnotation(Column.class).length();
                // Limit 75: an 80-character value keeps its first 75.
                if (referencia.length() > size) {
                    referencia = referencia.substring(0, size);
                }
            }
        } catch (Exception e) {
        }
        
        this.referencia = referencia;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String municipio) {
        
        try {
            if (municipio != null && !municipio.isEmpty()) {
                int size = this.getClass().getDeclaredField("municipio").getAnnotation(Column.class).length();
                // Limit 200: a 250-character value is stored as its first 200.
                if (municipio.length() > size) {
                    municipio = municipio.substring(0, size);
                }
            }
        } catch (Exception e) {
        }
        
        this.municipio = municipio;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        
        try {
            if (estado != null && !estado.isEmpty()) {
                int size = this.getClass().getDeclaredField("estado").getAnnotation(Column.class).length();
                // Estado also caps at 200, and the limit is read again on every call rather than
                // cached.
                if (estado.length() > size) {
                    estado = estado.substring(0, size);
                }
            }
        } catch (Exception e) {
        }
        
        this.estado = estado;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        
        try {
            if (pais != null && !pais.isEmpty()) {
                int size = this.getClass().getDeclaredField("pais").getAnnotation(Column.class).length();
                // Pais caps at 200 like the other place-name columns.
                if (pais.length() > size) {
                    pais = pais.substring(0, size);
                }
            }
        } catch (Exception e) {
        }
        
        this.pais = pais;
    }

    public String getCodigoPostal() {
        return codigoPostal;
    }

    public void setCodigoPostal(String codigoPostal) {
        
        try {
            if (codigoPostal != null && !codigoPostal.isEmpty()) {
                int size = this.getClass().getDeclaredField("codigoPostal").getAnnotation(Column.class).length();
                // Only a longer string is cut; a 3-character code stays 3 characters because
                // nothing pads it.
                if (codigoPostal.length() > size) {
                    codigoPostal = codigoPostal.substring(0, size);
                }
            }
        } catch (Exception e) {
        }
        
        this.codigoPostal = codigoPostal;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash depends only on the key: key 15 gives 15 and a null key gives 0.
        hash += (iddomicilio != null ? iddomicilio.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tdomicilio)) {
            return false;
        }
        Tdomicilio other = (Tdomicilio) object;
        // Compares keys only, so two addresses with different text but the same key are equal.
        if ((this.iddomicilio == null && other.iddomicilio != null) || (this.iddomicilio != null && !this.iddomicilio.equals(other.iddomicilio))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "jpa.emp.Tdomicilio[ iddomicilio=" + iddomicilio + " ]";
    }
    
}
