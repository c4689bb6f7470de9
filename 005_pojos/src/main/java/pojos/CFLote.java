/*
 * Holds the filter values for one batch request: an idempresa, a tipopoliza, two one-character
 * codes and a date range from fechainicial to fechafinal. It can be built empty and filled through
 * the setters, or filled at once through the full constructor. No value is checked anywhere in the
 * class.
 */
package pojos;

import java.util.Date;

public class CFLote {
	
	private int idempresa;
	private String tipopoliza;
	/**
	 * emitidorecibido and tipocomprobante each hold a single character code, and a space means the
	 * code has not been given.
	 */
	private char emitidorecibido;
	private char tipocomprobante; 
	private Date fechainicial;
	private Date fechafinal;

	// Constructores
	public CFLote()
	{
		// The empty constructor uses 0, an empty string and a space as placeholders, so
		// getTipopoliza returns "" and not null, while both date getters return null until set.
		this.idempresa    =   0;
		this.tipopoliza   =   "";
		this.emitidorecibido = ' ';
		this.tipocomprobante = ' ';
		this.fechainicial = null;
		this.fechafinal   = null;
		
	}
	/**
	 * Arguments are stored as given, so null strings or dates stay null, and nothing checks that
	 * fechaInicial comes before fechaFinal.
	 */
	public CFLote( int idEmpresa, String tipoPoliza, char emitidoRecibido, char tipoComprobante, Date fechaInicial, Date fechaFinal )
	{
		this.idempresa    =  idEmpresa;
		this.tipopoliza   =  tipoPoliza;
		this.emitidorecibido = emitidoRecibido;
		this.tipocomprobante = tipoComprobante;
		// Date is mutable and only the reference is stored, so later changes to the caller's Date
		// objects show up through the getters.
		this.fechainicial    =  fechaInicial;
		this.fechafinal      =  fechaFinal ;
	}
	
	//SETTERS & GETTERS
	public int getIdempresa() {
		return idempresa;
	}
	public void setIdempresa(int idempresa) {
		this.idempresa = idempresa;
	}
	
	public String getTipopoliza() {
		return tipopoliza;
	}
	public void setTipopoliza(String tipopoliza) {
		this.tipopoliza = tipopoliza;
	}

	public char getEmitidorecibido() {
		return emitidorecibido;
	}
	public void setEmitidorecibido(char emitidorecibido) {
		this.emitidorecibido = emitidorecibido;
	}

	public char getTipocomprobante() {
		return tipocomprobante;
	}
	public void setTipocomprobante(char tipocomprobante) {
		this.tipocomprobante = tipocomprobante;
	}

	public Date getFechainicial() {
		return fechainicial;
	}
	public void setFechainicial(Date fechainicial) {
		this.fechainicial = fechainicial;
	}
	public Date getFechafinal() {
		return fechafinal;
	}
	public void setFechafinal(Date fechafinal) {
		this.fechafinal = fechafinal;
	}

	
	
	 
	
	
}
