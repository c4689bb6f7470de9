/*
 * Maps one row of TADDENDA as a JPA entity. Each row holds a name, two large text bodies and a
 * required link to its Tcomprobante, and ids come from the GEN_TADDENDA_ID sequence. The three
 * string setters cut their input to the length declared in that field's @Column. They read that
 * length by reflection on every call, so changing the annotation also changes the cut. equals and
 * hashCode depend only on idaddenda.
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
@Table(name = "TADDENDA", catalog = "", schema = "")
@SequenceGenerator(name="SEQ_Taddenda", sequenceName="GEN_TADDENDA_ID", allocationSize=1)
@XmlRootElement
@NamedQueries({
    // Each query compares one field for equality, and its parameter has the same name as the field
    // (for example :nombre for nombre). Callers must bind exactly that name.
    @NamedQuery(name = "Taddenda.findAll", query = "SELECT t FROM Taddenda t"),
    @NamedQuery(name = "Taddenda.findByIdaddenda", query = "SELECT t FROM Taddenda t WHERE t.idaddenda = :idaddenda"),
    @NamedQuery(name = "Taddenda.findByNombre", query = "SELECT t FROM Taddenda t WHERE t.nombre = :nombre")})
public class Taddenda implements Serializable {

    private static final long serialVersionUID = 1L;
    
    // Filled from SEQ_Taddenda on persist. Because allocationSize=1, each insert takes the next
    // sequence value and no block of ids is kept in memory.
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "IDADDENDA", nullable = false)
    @GeneratedValue(generator = "SEQ_Taddenda")
    private Integer idaddenda;
    
    @Size(max = 100)
    @Column(name = "NOMBRE", length = 100)
    private String nombre;
    
    @Lob
    @Size(max = 2147483647)
    @Column(name = "ADDENDA_PARSEADA", length = 2147483647)
    private String addendaParseada;
    
    @Lob
    @Size(max = 2147483647)
    @Column(name = "ADDENDA_XML", length = 2147483647)
    private String addendaXml;
    
    // Required and lazily fetched. The join column is not nullable, so an insert needs this set.
    // The Tcomprobante returned is loaded only when first accessed inside a persistence context.
    @JoinColumn(name = "IDCOMPROBANTE", referencedColumnName = "IDCOMPROBANTE", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    private Tcomprobante idcomprobante;

    public Taddenda() {
    }

    public Taddenda(Integer idaddenda) {
        this.idaddenda = idaddenda;
    }

    public Integer getIdaddenda() {
        return idaddenda;
    }

    public void setIdaddenda(Integer idaddenda) {
        this.idaddenda = idaddenda;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        // Truncado Automático para evitar Errores de Persistencia
        try{
            if(nombre != null && !nombre.isEmpty()){
                // Reads the length of this field's own @Column on each call (100 here). A
                // 150-character input is cut to its first 100 characters.
                int size = this.getClass().getDeclaredField("nombre").getAnnotation(Column.class).length();
                if(nombre.length() > size){
                    nombre = nombre.substring(0,size);
                }   
            }  
        }catch(Exception e){
            
        }
        // If the reflective lookup throws, the empty catch swallows it and the uncut value is
        // stored. One case is when getClass() is a subclass that does not declare the field. Null
        // and empty strings skip the check and are stored as given.
        this.nombre = nombre;
    }

    public String getAddendaParseada() {
        return addendaParseada;
    }

    public void setAddendaParseada(String addendaParseada) {
        // Truncado Automático para evitar Errores de Persistencia
        try{
            if(addendaParseada != null && !addendaParseada.isEmpty()){
                // The declared length is Integer.MAX_VALUE, and a String's length is an int that
                // can never exceed it. So this comparison never cuts, and the value passes through
                // unchanged.
                int size = this.getClass().getDeclaredField("addendaParseada").getAnnotation(Column.class).length();
                if(addendaParseada.length() > size){
                    addendaParseada = addendaParseada.substring(0,size);
                }   
            }  
        }catch(Exception e){
            
        }        
        this.addendaParseada = addendaParseada;
    }

    public String getAddendaXml() {
        return addendaXml;
    }

    public void setAddendaXml(String addendaXml) {
        // Truncado Automático para evitar Errores de Persistencia
        try{
            if(addendaXml != null && !addendaXml.isEmpty()){
                // Same as addendaParseada: the declared length equals Integer.MAX_VALUE, so no
                // String is ever shortened here.
                int size = this.getClass().getDeclaredField("addendaXml").getAnnotation(Column.class).length();
                if(addendaXml.length() > size){
                    addendaXml = addendaXml.substring(0,size);
                }   
            }  
        }catch(Exception e){
            
        }
        this.addendaXml = addendaXml;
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
        // Only the id counts, so an unsaved instance hashes to 0. Its hash changes once the
        // sequence assigns the id, so add it to hash-based collections only after persisting.
        hash += (idaddenda != null ? idaddenda.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Taddenda)) {
            return false;
        }
        Taddenda other = (Taddenda) object;
        // Two instances whose ids are both null compare equal; otherwise the ids must match by
        // Integer.equals. instanceof accepts subclasses and returns false for null.
        if ((this.idaddenda == null && other.idaddenda != null) || (this.idaddenda != null && !this.idaddenda.equals(other.idaddenda))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "jpa.emp.Taddenda[ idaddenda=" + idaddenda + " ]";
    }
    
}
