package telsaZa;

/**
 * Holds an operation's outcome: an error code and message, a document id, a name, a data string
 * and a balance.
 */
public class ObjectResponse {
	private int clvError = 0;
	private String infoError="";
	private boolean error=false;
	private Integer idDoc =0;
	private String nombrePac;
	private String data;
	private String saldo="";
	
	public ObjectResponse() {
	}
	
	/**
	 * error is set true only here and only for a non-empty infoError, so (0, "") leaves it false;
	 * infoError must not be null. The setters do not keep error in step with infoError.
	 */
	public ObjectResponse(int clvError, String infoError) {
		this.clvError = clvError;
		this.infoError = infoError;
		if (!this.infoError.isEmpty())
			this.error = true; 
	}

	public int getClvError() {
		return clvError;
	}

	public void setClvError(int clvError) {
		this.clvError = clvError;
	}

	public String getInfoError() {
		return infoError;
	}

	public void setInfoError(String infoError) {
		this.infoError = infoError;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public Integer getIdDoc() {
		return idDoc;
	}

	public void setIdDoc(Integer idDoc) {
		this.idDoc = idDoc;
	}

	public String getNombrePac() {
		return nombrePac;
	}

	public void setNombrePac(String nombrePac) {
		this.nombrePac = nombrePac;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
	
	public String getSaldo() {
		return saldo;
	}

	public void setSaldo(String saldo) {
		this.saldo = saldo;
	}

}
