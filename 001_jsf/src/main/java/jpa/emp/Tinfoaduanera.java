/*
 * JPA entity for rows of the TINFOADUANERA table, each tied to a required Tconceptos row through
 * IDCONCEPTO, with its key drawn from a database sequence. The setters for the two length-limited
 * text columns cut incoming strings to the length declared in their own @Column annotation, read
 * by reflection, so the stored value always fits the column. Equality and hashing depend only on
 * the key field.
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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "TINFOADUANERA", catalog = "", schema = "")
@SequenceGenerator(name = "SEQ_Tinfoaduanera" , sequenceName = "GEN_TINFOADUANERA_ID" ,allocationSize=1)
@XmlRootElement
@NamedQueries({
    // Each query binds a named parameter of the same name as the field it filters; findByFecha
    // matches on the date part only because the field is mapped as DATE.
    @NamedQuery(name = "Tinfoaduanera.findAll", query = "SELECT t FROM Tinfoaduanera t")
    , @NamedQuery(name = "Tinfoaduanera.findByIdinfoAduanera", query = "SELECT t FROM Tinfoaduanera t WHERE t.idinfoAduanera = :idinfoAduanera")
    , @NamedQuery(name = "Tinfoaduanera.findByNumero", query = "SELECT t FROM Tinfoaduanera t WHERE t.numero = :numero")
    , @NamedQuery(name = "Tinfoaduanera.findByFecha", query = "SELECT t FROM Tinfoaduanera t WHERE t.fecha = :fecha")
    , @NamedQuery(name = "Tinfoaduanera.findByAduana", query = "SELECT t FROM Tinfoaduanera t WHERE t.aduana = :aduana")})
public class Tinfoaduanera implements Serializable {

    private static final long serialVersionUID = 1L;
    
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "IDINFO_ADUANERA", nullable = false)
    @GeneratedValue(generator="SEQ_Tinfoaduanera")
    private Integer idinfoAduanera;
    
    @Size(max = 20)
    @Column(name = "NUMERO", length = 20)
    private String numero;
    
    @Column(name = "FECHA")
    @Temporal(TemporalType.DATE)
    private Date fecha;
    
    @Size(max = 50)
    @Column(name = "ADUANA", length = 50)
    private String aduana;
    
    @JoinColumn(name = "IDCONCEPTO", referencedColumnName = "IDCONCEPTO", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    private Tconceptos idconcepto;

    public Tinfoaduanera() {
    }

    // Leaves every column but the key null, so the concept must still be set before persisting.
    public Tinfoaduanera(Integer idinfoAduanera) {
        this.idinfoAduanera = idinfoAduanera;
    }

    public Integer getIdinfoAduanera() {
        return idinfoAduanera;
    }

    public void setIdinfoAduanera(Integer idinfoAduanera) {
        this.idinfoAduanera = idinfoAduanera;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
    	try{
    		if(numero != null && !numero.isEmpty()){
    			// The limit comes from the annotation above, 20 here, so a 25-character number
    			// keeps only its first 20; if reflection fails the catch below keeps the value
    			// uncut.
    			int size = this.getClass().getDeclaredField("numero").getAnnotation(Column.class).length();
    			if (numero.length() > size){
    				numero = numero.substring(0, size);
    			}
    		}
    	}catch(Exception e){
    		//Esta excepcion es provocada por el getDeclaredField cuando no existe Campo llamado numero
    	}
        this.numero = numero;
    }
    
    
    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }
    
    public String getAduana() {
        return aduana;
    }

    public void setAduana(String aduana) {
    	try{
    		if(aduana != null && !aduana.isEmpty()){
    			// Same rule with the limit of 50, so a 60-character value keeps its first 50
    			// characters; null and empty values skip the check.
    			int size = this.getClass().getDeclaredField("aduana").getAnnotation(Column.class).length();
    			if (aduana.length() > size){
    				aduana = aduana.substring(0, size);
    			}
    		}
    	}catch(Exception e){
    		//Esta excepcion es provocada por el getDeclaredField cuando no existe Campo llamado aduana
    	}
        this.aduana = aduana;
    }

    public Tconceptos getIdconcepto() {
        return idconcepto;
    }

    public void setIdconcepto(Tconceptos idconcepto) {
        this.idconcepto = idconcepto;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Uses the key's hash, or 0 while the key is unset, matching the key-only comparison in
        // equals.
        hash += (idinfoAduanera != null ? idinfoAduanera.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tinfoaduanera)) {
            return false;
        }
        Tinfoaduanera other = (Tinfoaduanera) object;
        // Compares only the keys; any object that is not a Tinfoaduanera, including null, was
        // already rejected by the instanceof check.
        if ((this.idinfoAduanera == null && other.idinfoAduanera != null) || (this.idinfoAduanera != null && !this.idinfoAduanera.equals(other.idinfoAduanera))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "jpa.emp.Tinfoaduanera[ idinfoAduanera=" + idinfoAduanera + " ]";
    }
    
}
