/*
 * Maps one row of the TNOMINA table to a JPA entity. The entity holds payment dates, a paid-day
 * count, nullable monetary totals and a few issuer and other-payment strings. It is tied to
 * exactly one Tcomprobante and is the inverse side of many Tpercepcionesdeducciones rows. The id
 * comes from the GEN_TNOMINA_ID sequence, and equals and hashCode depend on that id alone. Setters
 * for the length-limited string columns read the @Column length by reflection and cut longer input
 * to fit. Three transient string properties are rebuilt from the stored dates through
 * MetodosGenerales each time they are read.
 */
package jpa.emp;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import utilidades.MetodosGenerales;

@Entity
@Table(name = "TNOMINA", schema = "",catalog = "")
@SequenceGenerator(name = "SEQ_Tnomina" ,sequenceName = "GEN_TNOMINA_ID" ,allocationSize = 1)
@XmlRootElement
@NamedQueries({
    // Each named query matches one mapped attribute by equality against a parameter of the same
    // name. Callers must bind exactly that parameter name and use the query name with its exact
    // case, including the lowercase t in findBytotalDeduccionesGravado.
    @NamedQuery(name = "Tnomina.findAll", query = "SELECT t FROM Tnomina t"),
    @NamedQuery(name = "Tnomina.findByIdnomina", query = "SELECT t FROM Tnomina t WHERE t.idnomina = :idnomina"),
    @NamedQuery(name = "Tnomina.findByVersion", query = "SELECT t FROM Tnomina t WHERE t.version = :version"),
    @NamedQuery(name = "Tnomina.findByTiponomina", query = "SELECT t FROM Tnomina t WHERE t.tiponomina = :tiponomina"),
    @NamedQuery(name = "Tnomina.findByFechapago", query = "SELECT t FROM Tnomina t WHERE t.fechapago = :fechapago"),
    @NamedQuery(name = "Tnomina.findByFechaInicialPago", query = "SELECT t FROM Tnomina t WHERE t.fechaInicialPago = :fechaInicialPago"),
    @NamedQuery(name = "Tnomina.findByFechaFinalPago", query = "SELECT t FROM Tnomina t WHERE t.fechaFinalPago = :fechaFinalPago"),
    @NamedQuery(name = "Tnomina.findByNumDiasPagados", query = "SELECT t FROM Tnomina t WHERE t.numDiasPagados = :numDiasPagados"),
    @NamedQuery(name = "Tnomina.findByTotalPercepciones", query = "SELECT t FROM Tnomina t WHERE t.totalPercepciones = :totalPercepciones"),
    @NamedQuery(name = "Tnomina.findByTotalDeducciones", query = "SELECT t FROM Tnomina t WHERE t.totalDeducciones = :totalDeducciones"),
    @NamedQuery(name = "Tnomina.findByOtrpagosClave", query = "SELECT t FROM Tnomina t WHERE t.otrpagosClave = :otrpagosClave"),
    @NamedQuery(name = "Tnomina.findByOtrpagosConcepto", query = "SELECT t FROM Tnomina t WHERE t.otrpagosConcepto = :otrpagosConcepto"),
    @NamedQuery(name = "Tnomina.findByOtrpagosImporte", query = "SELECT t FROM Tnomina t WHERE t.otrpagosImporte = :otrpagosImporte"),
    @NamedQuery(name = "Tnomina.findByIncapacidadDiasincap", query = "SELECT t FROM Tnomina t WHERE t.incapacidadDiasincap = :incapacidadDiasincap"),
    @NamedQuery(name = "Tnomina.findByIncapacidadTipoincap", query = "SELECT t FROM Tnomina t WHERE t.incapacidadTipoincap = :incapacidadTipoincap"),
    @NamedQuery(name = "Tnomina.findByIncapacidadImportemon", query = "SELECT t FROM Tnomina t WHERE t.incapacidadImportemon = :incapacidadImportemon"),
    @NamedQuery(name = "Tnomina.findByEmisorCurp", query = "SELECT t FROM Tnomina t WHERE t.emisorCurp = :emisorCurp"),
    @NamedQuery(name = "Tnomina.findByEmisorRegpatronal", query = "SELECT t FROM Tnomina t WHERE t.emisorRegpatronal = :emisorRegpatronal"),
    @NamedQuery(name = "Tnomina.findByEmisorRfcpatronorigen", query = "SELECT t FROM Tnomina t WHERE t.emisorRfcpatronorigen = :emisorRfcpatronorigen"),
    @NamedQuery(name = "Tnomina.findByTotalPercepcionesGravado", query = "SELECT t FROM Tnomina t WHERE t.totalPercepcionesGravado = :totalPercepcionesGravado"),
    @NamedQuery(name = "Tnomina.findByTotalPercepcionesExento", query = "SELECT t FROM Tnomina t WHERE t.totalPercepcionesExento = :totalPercepcionesExento"),
    @NamedQuery(name = "Tnomina.findByTotalOtrasdeducciones", query = "SELECT t FROM Tnomina t WHERE t.totalOtrasdeducciones = :totalOtrasdeducciones"),
    @NamedQuery(name = "Tnomina.findByTotalImpuestosreten", query = "SELECT t FROM Tnomina t WHERE t.totalImpuestosreten = :totalImpuestosreten"),
    @NamedQuery(name = "Tnomina.findByTotalDeduccionesExento", query = "SELECT t FROM Tnomina t WHERE t.totalDeduccionesExento = :totalDeduccionesExento"),
    @NamedQuery(name = "Tnomina.findBytotalDeduccionesGravado", query = "SELECT t FROM Tnomina t WHERE t.totalDeduccionesGravado = :totalDeduccionesGravado"),
    @NamedQuery(name = "Tnomina.findByTotalJubilacionPencionRetiro", query = "SELECT t FROM Tnomina t WHERE t.totalJubilacionPencionRetiro = :totalJubilacionPencionRetiro"),
    @NamedQuery(name = "Tnomina.findByTotalSeparacionIndemnizacion", query = "SELECT t FROM Tnomina t WHERE t.totalSeparacionIndemnizacion = :totalSeparacionIndemnizacion"),
    @NamedQuery(name = "Tnomina.findByTotalSueldos", query = "SELECT t FROM Tnomina t WHERE t.totalSueldos = :totalSueldos"),
    @NamedQuery(name = "Tnomina.findByTotalOtrosPagos", query = "SELECT t FROM Tnomina t WHERE t.totalOtrosPagos = :totalOtrosPagos")})
public class Tnomina implements Serializable {
    private static final long serialVersionUID = 1L;
    // Stays null until the provider assigns it from the SEQ_Tnomina generator on persist. Until
    // then a new instance hashes to 0 and equals any other instance whose id is also null.
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "IDNOMINA", nullable = false)
    @GeneratedValue(generator = "SEQ_Tnomina")
    private Integer idnomina;
    // Required, 1 to 10 characters. setVersion cuts longer input to 10 but leaves an empty string
    // alone, and an empty string then fails the @Size minimum of 1 when validated.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 10)
    @Column(name = "VERSION", nullable = false, length = 10)
    private String version;
    @Column(name = "TIPONOMINA")
    private Character tiponomina;
    @Basic(optional = false)
    @NotNull
    @Column(name = "FECHAPAGO", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date fechapago;
    @Basic(optional = false)
    @NotNull
    @Column(name = "FECHA_INICIAL_PAGO", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date fechaInicialPago;
    @Basic(optional = false)
    @NotNull
    @Column(name = "FECHA_FINAL_PAGO", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date fechaFinalPago;
    // Primitive, so it starts at 0.0 and can never be null, unlike the boxed Double totals that
    // stay null until set.
    @Basic(optional = false)
    @NotNull
    @Column(name = "NUM_DIAS_PAGADOS", nullable = false)
    private double numDiasPagados;
    // Nothing in this class derives one total from another or from the linked
    // Tpercepcionesdeducciones rows. Each total is stored exactly as its setter receives it.
    @Column(name = "TOTAL_PERCEPCIONES", precision = 15)
    private Double totalPercepciones;
    @Column(name = "TOTAL_DEDUCCIONES", precision = 15)
    private Double totalDeducciones;
    @Size(max = 15)
    @Column(name = "OTRPAGOS_CLAVE", length = 15)
    private String otrpagosClave;
    @Size(max = 50)
    @Column(name = "OTRPAGOS_CONCEPTO", length = 50)
    private String otrpagosConcepto;
    @Column(name = "OTRPAGOS_IMPORTE", precision = 15)
    private Double otrpagosImporte;
    // A boxed Short, so null is allowed and values above 32767 cannot be held.
    @Column(name = "INCAPACIDAD_DIASINCAP")
    private Short incapacidadDiasincap;
    @Size(max = 10)
    @Column(name = "INCAPACIDAD_TIPOINCAP", length = 10)
    private String incapacidadTipoincap;
    @Column(name = "INCAPACIDAD_IMPORTEMON", precision = 15)
    private Double incapacidadImportemon;
    @Size(max = 18)
    @Column(name = "EMISOR_CURP", length = 18)
    private String emisorCurp;
    @Size(max = 20)
    @Column(name = "EMISOR_REGPATRONAL", length = 20)
    private String emisorRegpatronal;
    @Size(max = 13)
    @Column(name = "EMISOR_RFCPATRONORIGEN", length = 13)
    private String emisorRfcpatronorigen;
    @Column(name = "TOTAL_PERCEPCIONES_GRAVADO", precision = 15)
    private Double totalPercepcionesGravado;
    @Column(name = "TOTAL_PERCEPCIONES_EXENTO", precision = 15)
    private Double totalPercepcionesExento;
    @Column(name = "TOTAL_OTRASDEDUCCIONES", precision = 15)
    private Double totalOtrasdeducciones;
    @Column(name = "TOTAL_IMPUESTOSRETEN", precision = 15)
    private Double totalImpuestosreten;
    @Column(name = "TOTAL_DEDUCCIONES_EXENTO", precision = 15)
    private Double totalDeduccionesExento;
    @Column(name = "TOTAL_DEDUCCIONES_GRAVADO", precision = 15)
    private Double totalDeduccionesGravado;
    @Column(name = "TOTAL_JUBILACION_PENCION_RETIRO", precision = 15)
    private Double totalJubilacionPencionRetiro;
    @Column(name = "TOTAL_SEPARACION_INDEMNIZACION", precision = 15)
    private Double totalSeparacionIndemnizacion;
    @Column(name = "TOTAL_SUELDOS", precision = 15)
    private Double totalSueldos;
    @Column(name = "TOTAL_OTROS_PAGOS", precision = 15)
    private Double totalOtrosPagos;
    // Inverse side, where the foreign key lives in Tpercepcionesdeducciones.idNomina. Adding an
    // element to this list alone writes nothing; the child's idNomina must also be set. No cascade
    // is declared, so persisting this entity does not persist its children.
    @OneToMany(mappedBy = "idNomina")
    private List<Tpercepcionesdeducciones> tpercepcionesdeduccionesList;
    // Owning side of a mandatory one-to-one, so IDCOMPROBANTE must hold a value on insert. The
    // lazy fetch loads the Tcomprobante on first access, which needs an open persistence context.
    @JoinColumn(name = "IDCOMPROBANTE", referencedColumnName = "IDCOMPROBANTE", nullable = false)
    @OneToOne(optional = false, fetch = FetchType.LAZY)
    private Tcomprobante idcomprobante;
    // Transient text forms of the three dates. They are not persisted and are overwritten by their
    // getters whenever the matching date is set.
    @Transient
    private String fechapagostring;
    @Transient
    private String fechainicialpagostring;
    @Transient
    private String fechafinalpagostring;

    // No-arg constructor needed by JPA. Every field starts null except numDiasPagados, which
    // starts at 0.0.
    public Tnomina() {
    }

    // Carries only the key, which is enough for equals and hashCode because both look at idnomina
    // alone.
    public Tnomina(Integer idnomina) {
        this.idnomina = idnomina;
    }

    // Assigns version directly, so unlike setVersion it does not cut a value longer than 10
    // characters. An over-long value is kept as given and is still subject to the @Size limit.
    public Tnomina(Integer idnomina, String version, Character tiponomina, Date fechapago, Date fechaInicialPago, Date fechaFinalPago, double numDiasPagados) {
        this.idnomina = idnomina;
        this.version = version;
        this.tiponomina = tiponomina;
        this.fechapago = fechapago;
        this.fechaInicialPago = fechaInicialPago;
        this.fechaFinalPago = fechaFinalPago;
        this.numDiasPagados = numDiasPagados;
    }

    public Integer getIdnomina() {
        return idnomina;
    }

    public void setIdnomina(Integer idnomina) {
        this.idnomina = idnomina;
    }

    public String getVersion() {
        return version;
    }

    // Cuts the value to the VERSION column length taken from the field's @Column annotation. With
    // length 10, the 11-character "1.2.3.4.5.6" is stored as "1.2.3.4.5.". Null and empty values
    // skip the lookup and are stored unchanged.
    public void setVersion(String version) {
    	try
    	{
    		if(version!=null && !version.isEmpty())
    		{
    			// getClass() returns the runtime class. If that class does not itself declare a
    			// field named "version", getDeclaredField throws, the empty catch swallows the
    			// exception, and the value is stored without truncation.
    			int size= this.getClass().getDeclaredField("version").getAnnotation(Column.class).length();
    			if(version.length()>size) version= version.substring(0,size);
    		}
    	}
    	catch(Exception ex)
    	{
    		
    	}
        // Placed after the try so the assignment happens whether or not the length lookup
        // succeeded.
        this.version = version;
    }

    public Character getTiponomina() {
        return tiponomina;
    }

    public void setTiponomina(Character tiponomina) {
        this.tiponomina = tiponomina;
    }

    public Date getFechapago() {
        return fechapago;
    }

    public void setFechapago(Date fechapago) {
        this.fechapago = fechapago;
    }

    public Date getFechaInicialPago() {
        return fechaInicialPago;
    }

    public void setFechaInicialPago(Date fechaInicialPago) {
        this.fechaInicialPago = fechaInicialPago;
    }

    public Date getFechaFinalPago() {
        return fechaFinalPago;
    }

    public void setFechaFinalPago(Date fechaFinalPago) {
        this.fechaFinalPago = fechaFinalPago;
    }

    public double getNumDiasPagados() {
        return numDiasPagados;
    }

    public void setNumDiasPagados(double numDiasPagados) {
        this.numDiasPagados = numDiasPagados;
    }

    public Double getTotalPercepciones() {
        return totalPercepciones;
    }

    public void setTotalPercepciones(Double totalPercepciones) {
        this.totalPercepciones = totalPercepciones;
    }

    public Double getTotalDeducciones() {
        return totalDeducciones;
    }

    public void setTotalDeducciones(Double totalDeducciones) {
        this.totalDeducciones = totalDeducciones;
    }

    public String getOtrpagosClave() {
        return otrpagosClave;
    }

    // Applies the same reflection truncation with the OTRPAGOS_CLAVE limit of 15, so a
    // 20-character key keeps only its first 15 characters. Null, empty or short values pass
    // through untouched.
    public void setOtrpagosClave(String otrpagosClave) {
    	try
    	{
    		if(otrpagosClave!=null && !otrpagosClave.isEmpty())
    		{
    			int size= this.getClass().getDeclaredField("otrpagosClave").getAnnotation(Column.class).length();
    			if(otrpagosClave.length()>size) otrpagosClave= otrpagosClave.substring(0,size);
    		}
    	}
    	catch(Exception ex)
    	{
    		
    	}
        this.otrpagosClave = otrpagosClave;
    }

    public String getOtrpagosConcepto() {
        return otrpagosConcepto;
    }

    // Limit here is 50, so a 60-character concept is stored as characters 0 to 49. A failed lookup
    // leaves the input as given.
    public void setOtrpagosConcepto(String otrpagosConcepto) {
    	try
    	{
    		if(otrpagosConcepto!=null && !otrpagosConcepto.isEmpty())
    		{
    			int size= this.getClass().getDeclaredField("otrpagosConcepto").getAnnotation(Column.class).length();
    			if(otrpagosConcepto.length()>size) otrpagosConcepto= otrpagosConcepto.substring(0,size);
    		}
    	}
    	catch(Exception ex)
    	{
    		
    	}
        this.otrpagosConcepto = otrpagosConcepto;
    }

    public Double getOtrpagosImporte() {
        return otrpagosImporte;
    }

    public void setOtrpagosImporte(Double otrpagosImporte) {
        this.otrpagosImporte = otrpagosImporte;
    }

    public Short getIncapacidadDiasincap() {
        return incapacidadDiasincap;
    }

    public void setIncapacidadDiasincap(Short incapacidadDiasincap) {
        this.incapacidadDiasincap = incapacidadDiasincap;
    }

    public String getIncapacidadTipoincap() {
        return incapacidadTipoincap;
    }

    // Limit here is 10, so "ABCDEFGHIJKL" (12 characters) becomes "ABCDEFGHIJ".
    public void setIncapacidadTipoincap(String incapacidadTipoincap) {
    	try
    	{
    		if(incapacidadTipoincap!=null && !incapacidadTipoincap.isEmpty())
    		{
    			int size= this.getClass().getDeclaredField("incapacidadTipoincap").getAnnotation(Column.class).length();
    			if(incapacidadTipoincap.length()>size) incapacidadTipoincap= incapacidadTipoincap.substring(0,size);
    		}
    	}
    	catch(Exception ex)
    	{
    		
    	}
        this.incapacidadTipoincap = incapacidadTipoincap;
    }

    public Double getIncapacidadImportemon() {
        return incapacidadImportemon;
    }

    public void setIncapacidadImportemon(Double incapacidadImportemon) {
        this.incapacidadImportemon = incapacidadImportemon;
    }

    public String getEmisorCurp() {
        return emisorCurp;
    }

    // Limit here is 18, so a 20-character input keeps characters 0 to 17 and drops the last two.
    public void setEmisorCurp(String emisorCurp) {
    	try
    	{
    		if(emisorCurp!=null && !emisorCurp.isEmpty())
    		{
    			int size= this.getClass().getDeclaredField("emisorCurp").getAnnotation(Column.class).length();
    			if(emisorCurp.length()>size) emisorCurp= emisorCurp.substring(0,size);
    		}
    	}
    	catch(Exception ex)
    	{
    		
    	}
        this.emisorCurp = emisorCurp;
    }

    public String getEmisorRegpatronal() {
        return emisorRegpatronal;
    }

    // Limit here is 20, so input of 20 characters or fewer is stored as given and longer input is
    // cut at index 20.
    public void setEmisorRegpatronal(String emisorRegpatronal) {
    	try
    	{
    		if(emisorRegpatronal!=null && !emisorRegpatronal.isEmpty())
    		{
    			int size= this.getClass().getDeclaredField("emisorRegpatronal").getAnnotation(Column.class).length();
    			if(emisorRegpatronal.length()>size) emisorRegpatronal= emisorRegpatronal.substring(0,size);
    		}
    	}
    	catch(Exception ex)
    	{
    		
    	}
        this.emisorRegpatronal = emisorRegpatronal;
    }

    public String getEmisorRfcpatronorigen() {
        return emisorRfcpatronorigen;
    }

    // Limit here is 13, so a 15-character value loses its final two characters. Null and empty
    // values skip the lookup.
    public void setEmisorRfcpatronorigen(String emisorRfcpatronorigen) {
    	try
    	{
    		if(emisorRfcpatronorigen!=null && !emisorRfcpatronorigen.isEmpty())
    		{
    			int size= this.getClass().getDeclaredField("emisorRfcpatronorigen").getAnnotation(Column.class).length();
    			if(emisorRfcpatronorigen.length()>size) emisorRfcpatronorigen= emisorRfcpatronorigen.substring(0,size);
    		}
    	}
    	catch(Exception ex)
    	{
    		
    	}
        this.emisorRfcpatronorigen = emisorRfcpatronorigen;
    }

    public Double getTotalPercepcionesGravado() {
        return totalPercepcionesGravado;
    }

    public void setTotalPercepcionesGravado(Double totalPercepcionesGravado) {
        this.totalPercepcionesGravado = totalPercepcionesGravado;
    }

    public Double getTotalPercepcionesExento() {
        return totalPercepcionesExento;
    }

    public void setTotalPercepcionesExento(Double totalPercepcionesExento) {
        this.totalPercepcionesExento = totalPercepcionesExento;
    }

    public Double getTotalOtrasdeducciones() {
        return totalOtrasdeducciones;
    }

    public void setTotalOtrasdeducciones(Double totalOtrasdeducciones) {
        this.totalOtrasdeducciones = totalOtrasdeducciones;
    }

    public Double getTotalImpuestosreten() {
        return totalImpuestosreten;
    }

    public void setTotalImpuestosreten(Double totalImpuestosreten) {
        this.totalImpuestosreten = totalImpuestosreten;
    }

    public Double getTotalDeduccionesExento() {
        return totalDeduccionesExento;
    }

    public void setTotalDeduccionesExento(Double totalDeduccionesExento) {
        this.totalDeduccionesExento = totalDeduccionesExento;
    }

    public Double getTotalDeduccionesGravado() {
        return totalDeduccionesGravado;
    }

    public void setTotalDeduccionesGravado(Double totalDeduccionesGravado) {
        this.totalDeduccionesGravado = totalDeduccionesGravado;
    }

    public Double getTotalJubilacionPencionRetiro() {
        return totalJubilacionPencionRetiro;
    }

    public void setTotalJubilacionPencionRetiro(Double totalJubilacionPencionRetiro) {
        this.totalJubilacionPencionRetiro = totalJubilacionPencionRetiro;
    }

    public Double getTotalSeparacionIndemnizacion() {
        return totalSeparacionIndemnizacion;
    }

    public void setTotalSeparacionIndemnizacion(Double totalSeparacionIndemnizacion) {
        this.totalSeparacionIndemnizacion = totalSeparacionIndemnizacion;
    }

    public Double getTotalSueldos() {
        return totalSueldos;
    }

    public void setTotalSueldos(Double totalSueldos) {
        this.totalSueldos = totalSueldos;
    }

    public Double getTotalOtrosPagos() {
        return totalOtrosPagos;
    }

    public void setTotalOtrosPagos(Double totalOtrosPagos) {
        this.totalOtrosPagos = totalOtrosPagos;
    }
    @Transient
    public String getFechapagostring() {
        // Rebuilds the text on every read while fechapago is set, overwriting anything passed to
        // setFechapagostring. Only when fechapago is null does the last value set (or null) come
        // back. Each call creates a new MetodosGenerales.
        if(this.getFechapago()!=null)
        {
        	fechapagostring =new MetodosGenerales().obtenerFecha(this.getFechapago());
        }
    	return fechapagostring;
    }

    // Has a lasting effect only while fechapago is null, since otherwise the getter replaces the
    // value on the next read.
    public void setFechapagostring(String fechapagostring) {
        this.fechapagostring = fechapagostring;
    }
    @Transient
    public String getFechainicialpagostring() {
        // Follows the same rule as getFechapagostring, but for fechaInicialPago: the stored date
        // wins over any text set earlier, and a null date returns the last set text.
        if(this.getFechaInicialPago()!=null)
        {
        	fechainicialpagostring =new MetodosGenerales().obtenerFecha(this.getFechaInicialPago());
        }
    	return fechainicialpagostring;
    }

    public void setFechainicialpagostring(String fechainicialpagostring) {
        this.fechainicialpagostring = fechainicialpagostring;
    }
    @Transient
    public String getFechafinalpagostring() {
        // Follows the same rule for fechaFinalPago. The date is formatted afresh on each read, so
        // later changes to fechaFinalPago show up without calling the setter.
        if(this.getFechaFinalPago()!=null)
        {
        	fechafinalpagostring =new MetodosGenerales().obtenerFecha(this.getFechaFinalPago());
        }
    	return fechafinalpagostring;
    }

    public void setFechafinalpagostring(String fechafinalpagostring) {
        this.fechafinalpagostring = fechafinalpagostring;
    }

    // @XmlTransient on the getter keeps the list out of JAXB output. A one-to-many is lazy by
    // default, so the list may need an open persistence context when first iterated.
    @XmlTransient
    public List<Tpercepcionesdeducciones> getTpercepcionesdeduccionesList() {
        return tpercepcionesdeduccionesList;
    }

    public void setTpercepcionesdeduccionesList(List<Tpercepcionesdeducciones> tpercepcionesdeduccionesList) {
        this.tpercepcionesdeduccionesList = tpercepcionesdeduccionesList;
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
        // Uses only idnomina, so the hash changes from 0 to the id's hash once the provider
        // assigns the id. An instance added to a hash-based collection before persist may not be
        // found there afterwards.
        hash += (idnomina != null ? idnomina.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tnomina)) {
            return false;
        }
        Tnomina other = (Tnomina) object;
        // Returns false when exactly one id is null or when the ids differ. Any subclass instance
        // passes the instanceof test and is compared by id in the same way.
        if ((this.idnomina == null && other.idnomina != null) || (this.idnomina != null && !this.idnomina.equals(other.idnomina))) {
            return false;
        }
        // Reached when both ids are equal or both are null. Two unsaved instances are therefore
        // equal to each other.
        return true;
    }

    @Override
    public String toString() {
        // Shows only the class name and key, so printing an instance never loads the lazy
        // Tcomprobante or the child list.
        return "jpa.emp.Tnomina[ idnomina=" + idnomina + " ]";
    }
    
}
