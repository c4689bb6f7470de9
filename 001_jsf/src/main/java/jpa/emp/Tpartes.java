/*
 * Maps TPARTES rows to a JPA entity tying one Tconceptos and one Tproductos to a quantity, unit,
 * identification text, description, unit value and amount. Its key comes from the GEN_TPARTES_ID
 * sequence on persist, and the named queries select all rows or filter on one field each. The
 * three String setters cut input to the length in that field's own @Column annotation, read by
 * reflection, so editing a length annotation changes the trimming too. The numeric fields are
 * stored as given; nothing here computes importe from cantidad and valorUnitario. Equality and
 * hashing use only idparte.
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
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Entidad Tpartes
 */
@Entity
@Table(name = "TPARTES", catalog = "", schema = "")
@SequenceGenerator(name = "SEQ_Tpartes", sequenceName = "GEN_TPARTES_ID", allocationSize = 1)
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tpartes.findAll", query = "SELECT t FROM Tpartes t"),
    @NamedQuery(name = "Tpartes.findByIdparte", query = "SELECT t FROM Tpartes t WHERE t.idparte = :idparte"),
    @NamedQuery(name = "Tpartes.findByCantidad", query = "SELECT t FROM Tpartes t WHERE t.cantidad = :cantidad"),
    @NamedQuery(name = "Tpartes.findByUnidad", query = "SELECT t FROM Tpartes t WHERE t.unidad = :unidad"),
    @NamedQuery(name = "Tpartes.findByNoIdentificacion", query = "SELECT t FROM Tpartes t WHERE t.noIdentificacion = :noIdentificacion"),
    @NamedQuery(name = "Tpartes.findByDescripcion", query = "SELECT t FROM Tpartes t WHERE t.descripcion = :descripcion"),
    @NamedQuery(name = "Tpartes.findByValorUnitario", query = "SELECT t FROM Tpartes t WHERE t.valorUnitario = :valorUnitario"),
    @NamedQuery(name = "Tpartes.findByImporte", query = "SELECT t FROM Tpartes t WHERE t.importe = :importe")})
public class Tpartes implements Serializable {

    private static final long serialVersionUID = 1L;

    // Key from the sequence, one value per insert because allocationSize is 1.
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "IDPARTE", nullable = false)
    @GeneratedValue(generator = "SEQ_Tpartes")
    private Integer idparte;
    
    // Precision 7 is declared for all three Double columns; the setters do no rounding.
    @Column(name = "CANTIDAD", precision = 7)
    private Double cantidad;
    
    // setUnidad reads this length of 20 and trims to it, so longer input never reaches the @Size
    // check.
    @Size(max = 20)
    @Column(name = "UNIDAD", length = 20)
    private String unidad;
    
    @Size(max = 100)
    @Column(name = "NO_IDENTIFICACION", length = 100)
    private String noIdentificacion;
    
    // Length 1000 is read at run time by setDescripcion, keeping the annotation and the trimming
    // in step.
    @Size(max = 1000)
    @Column(name = "DESCRIPCION", length = 1000)
    private String descripcion;
    
    @Column(name = "VALOR_UNITARIO", precision = 7)
    private Double valorUnitario;
    
    @Column(name = "IMPORTE", precision = 7)
    private Double importe;
    
    // Both relations are required and lazy: each must be set before insert, and reading either
    // outside an open persistence context may fail.
    @JoinColumn(name = "IDPRODUCTO", referencedColumnName = "IDPRODUCTO", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    private Tproductos idproducto;
    
    @JoinColumn(name = "IDCONCEPTO", referencedColumnName = "IDCONCEPTO", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    private Tconceptos idconcepto;

    /**
     * Constructor por default
     */
    public Tpartes() {
    }
	
    /**
     * Constructor
     * @param idparte Identificador
     */
    public Tpartes(Integer idparte) {
        this.idparte = idparte;
    }

    /**
     * Obtener dato
     * @return Dato
     */
    public Integer getIdparte() {
        return idparte;
    }

    /**
     * Asignar dato
     * @param idparte Dato
     */
    public void setIdparte(Integer idparte) {
        this.idparte = idparte;
    }

    /**
     * Obtener dato
     * @return Dato
     */
    public Double getCantidad() {
        return cantidad;
    }

    /**
     * Asignar dato
     * @param cantidad Dato
     */
    public void setCantidad(Double cantidad) {
        this.cantidad = cantidad;
    }

    /**
     * Obtener dato
     * @return Dato
     */
    public String getUnidad() {
        return unidad;
    }

    /**
     * Asignar dato
     * @param unidad Dato
     */
    public void setUnidad(String unidad) {
        try {
            // Null and empty values skip trimming; e.g. a 25-character unit keeps its first 20
            // characters.
            if(unidad != null && !unidad.isEmpty()){
                // Reflection reads length() from the @Column on field unidad of getClass(), and
                // the lookup is repeated on every call.
                int size = getClass().getDeclaredField("unidad").getAnnotation(Column.class).length();
                if(unidad.length() > size){
                    unidad = unidad.substring(0, size);
                }
            }
        } catch (Exception e) {}
        
        // If any step above throws, the empty catch lets the value through untrimmed and it is
        // still stored.
        this.unidad = unidad;
    }

    /**
     * Obtener dato
     * @return Dato
     */
    public String getNoIdentificacion() {
        return noIdentificacion;
    }

    /**
     * Asignar dato
     * @param noIdentificacion Dato
     */
    public void setNoIdentificacion(String noIdentificacion) {
        // Same trimming against length 100: a 150-character value keeps characters 0 to 99.
        try {
            if(noIdentificacion != null && !noIdentificacion.isEmpty()){
                int size = getClass().getDeclaredField("noIdentificacion").getAnnotation(Column.class).length();
                if(noIdentificacion.length() > size){
                    noIdentificacion = noIdentificacion.substring(0, size);
                }
            }
        } catch (Exception e) {}
        
        this.noIdentificacion = noIdentificacion;
    }

    /**
     * Obtener dato
     * @return Dato
     */
    public String getDescripcion() {
        return descripcion;
    }

    /**
     * Asignar dato
     * @param descripcion Dato
     */
    public void setDescripcion(String descripcion) {
        try {
            // Same trimming against length 1000; a value of exactly 1000 characters stays whole
            // because only longer values are cut.
            if(descripcion != null && !descripcion.isEmpty()){
                int size = getClass().getDeclaredField("descripcion").getAnnotation(Column.class).length();
                if(descripcion.length() > size){
                    descripcion = descripcion.substring(0, size);
                }
            }
        } catch (Exception e) {}

        // Receives the trimmed value, or the original one when the lookup threw.
        this.descripcion = descripcion;
    }

    /**
     * Obtener dato
     * @return Dato
     */
    public Double getValorUnitario() {
        return valorUnitario;
    }

    /**
     * Asignar dato
     * @param valorUnitario Dato
     */
    public void setValorUnitario(Double valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    /**
     * Obtener dato
     * @return Dato
     */
    public Double getImporte() {
        return importe;
    }

    /**
     * Asignar dato
     * @param importe Dato
     */
    public void setImporte(Double importe) {
        this.importe = importe;
    }

    /**
     * Obtener dato
     * @return Dato
     */
    public Tproductos getIdproducto() {
        return idproducto;
    }

    /**
     * Asignar dato
     * @param idproducto Dato
     */
    public void setIdproducto(Tproductos idproducto) {
        this.idproducto = idproducto;
    }

    /**
     * Obtener dato
     * @return Dato
     */
    public Tconceptos getIdconcepto() {
        return idconcepto;
    }

    /**
     * Asignar dato
     * @param idconcepto Dato
     */
    public void setIdconcepto(Tconceptos idconcepto) {
        this.idconcepto = idconcepto;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // e.g. idparte 15 hashes to 15; a null key hashes to 0.
        hash += (idparte != null ? idparte.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tpartes)) {
            return false;
        }
        Tpartes other = (Tpartes) object;
        // Non-Tpartes arguments and null were rejected above; here two null keys count as equal,
        // as do two equal Integers.
        if ((this.idparte == null && other.idparte != null) || (this.idparte != null && !this.idparte.equals(other.idparte))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "jpa.emp.Tpartes[ idparte=" + idparte + " ]";
    }
    
}
