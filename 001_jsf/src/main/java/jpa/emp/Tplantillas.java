/*
 * Maps TPLANTILLAS rows to a JPA entity with a sequence-generated id and two 250-character String
 * columns, nombre and pathPlantilla. Both setters truncate input to the length in the field's
 * @Column, looked up by reflection, and the table declares NOMBRE unique. Named queries match by
 * id, nombre or pathPlantilla, and equality and hashing use the id only.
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
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The unique constraint interacts with setNombre's truncation: two names that differ only after
 * character 250 are stored identically and so collide on NOMBRE.
 */
@Entity
@Table(name = "TPLANTILLAS", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"NOMBRE"})})
@SequenceGenerator(name = "SEQ_Tplantillas", sequenceName = "GEN_TPLANTILLAS_ID", allocationSize = 1)
@XmlRootElement 
@NamedQueries({
    @NamedQuery(name = "Tplantillas.findAll", query = "SELECT t FROM Tplantillas t"),
    @NamedQuery(name = "Tplantillas.findByIdplantilla", query = "SELECT t FROM Tplantillas t WHERE t.idplantilla = :idplantilla"),
    @NamedQuery(name = "Tplantillas.findByNombre", query = "SELECT t FROM Tplantillas t WHERE t.nombre = :nombre"),
    @NamedQuery(name = "Tplantillas.findByPathPlantilla", query = "SELECT t FROM Tplantillas t WHERE t.pathPlantilla = :pathPlantilla")})
public class Tplantillas implements Serializable {

    private static final long serialVersionUID = 1L;
    
    // Key drawn one value at a time from GEN_TPLANTILLAS_ID.
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "IDPLANTILLA", nullable = false)
    @GeneratedValue(generator = "SEQ_Tplantillas")
    private Integer idplantilla;
    
    @Size(max = 250)
    @Column(name = "NOMBRE", length = 250)
    private String nombre;
    
    @Size(max = 250)
    @Column(name = "PATH_PLANTILLA", length = 250)
    private String pathPlantilla;

    public Tplantillas() {
    }

    public Tplantillas(Integer idplantilla) {
        this.idplantilla = idplantilla;
    }

    public Integer getIdplantilla() {
        return idplantilla;
    }

    public void setIdplantilla(Integer idplantilla) {
        this.idplantilla = idplantilla;
    }

    public String getNombre() {
        return nombre;
    }

    // Cuts non-empty input to 250 characters. Null and empty strings are stored unchanged, and a
    // failed reflective lookup is swallowed so the value is stored whole.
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

    public String getPathPlantilla() {
        return pathPlantilla;
    }

    // Same truncation for pathPlantilla; a path longer than 250 characters is cut, so the stored
    // text can differ from what the caller passed.
    public void setPathPlantilla(String pathPlantilla) {
        try {
            if (pathPlantilla != null && !pathPlantilla.isEmpty()) {
                int size = this.getClass().getDeclaredField("pathPlantilla")
                        .getAnnotation(Column.class).length();
                if (pathPlantilla.length() > size) {
                    pathPlantilla = pathPlantilla.substring(0, size);
                }
            }
        } catch (Exception e) {
        }
        this.pathPlantilla = pathPlantilla;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Hash is the id value, 0 when unset.
        hash += (idplantilla != null ? idplantilla.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tplantillas)) {
            return false;
        }
        Tplantillas other = (Tplantillas) object;
        // Only the ids are compared; two instances with null ids count as equal.
        if ((this.idplantilla == null && other.idplantilla != null) || (this.idplantilla != null && !this.idplantilla.equals(other.idplantilla))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the id appears, not nombre or pathPlantilla.
        return "jpa.emp.Tplantillas[ idplantilla=" + idplantilla + " ]";
    }
    
}
