/*
 * Holds the send state of a statistics record together with its PInfo, PControl and PValidate
 * parts. Both constructors create these parts empty, so the getters return non-null objects until
 * a setter replaces them.
 */
package utilidades;

import pojos.PControl;
import pojos.PInfo;
import pojos.PValidate;

public class EstadisticoBean {
	
	
	/**
	 * Can be set only through the second constructor or the setter; it is false otherwise.
	 */
	private boolean envio_permanente;
	/**
	 * Both constructors start it as false.
	 */
	private boolean enviado;
	private PInfo info;
	private PControl control;
	private PValidate validate;
	
	public EstadisticoBean(){		
		this.envio_permanente = false;
		this.enviado = false;
		this.info = new PInfo();
		this.control = new PControl();
		this.validate = new PValidate();
	}
	
	/**
	 * Same as the no-argument constructor, except that envio_permanente comes from the argument.
	 */
	public EstadisticoBean(boolean envio_permanente){		
		this.envio_permanente = envio_permanente;
		this.enviado = false;
		this.info = new PInfo();
		this.control = new PControl();
		this.validate = new PValidate();
	}	
	
	public boolean isEnvioPermanente() {
		return envio_permanente;
	}

	public void setEnvioPermanente(boolean envio_permanente) {
		this.envio_permanente = envio_permanente;
	}

	public boolean isEnviado() {
		return enviado;
	}

	public void setEnviado(boolean enviado) {
		this.enviado = enviado;
	}

	public PInfo getInfo() {
		return info;
	}

	public void setInfo(PInfo info) {
		this.info = info;
	}

	public PControl getControl() {
		return control;
	}

	public void setControl(PControl control) {
		this.control = control;
	}

	public PValidate getValidate() {
		return validate;
	}

	public void setValidate(PValidate validate) {
		this.validate = validate;
	}

	@Override
	public String toString() {
		return "EstadisticoBean [envio_permanente=" + envio_permanente
				+ ", enviado=" + enviado + ", info=" + info + ", control="
				+ control + ", validate=" + validate + "]";
	}	

}
