/*
 * Serializable holder of six string fields, from NUMERO_DISPOSITIVO through VERSION, with plain
 * getters and setters and a toString for logging. Every field starts as null, and none is checked.
 */
package pojos;

import java.io.Serializable;

public class PInfo implements Serializable {

	/**
	 * Java serialization compares this value, so changing it makes streams that were written
	 * before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String NUMERO_DISPOSITIVO;
	private String MODULO;
	private String SUBMODULO;
	private String FUNCIONALIDAD;
	private String SISTEMA;
	private String VERSION;

	public String getNUMERO_DISPOSITIVO() {
		return NUMERO_DISPOSITIVO;
	}

	public void setNUMERO_DISPOSITIVO(String nUMERO_DISPOSITIVO) {
		NUMERO_DISPOSITIVO = nUMERO_DISPOSITIVO;
	}

	public String getMODULO() {
		return MODULO;
	}

	public void setMODULO(String mODULO) {
		MODULO = mODULO;
	}

	public String getSUBMODULO() {
		return SUBMODULO;
	}

	public void setSUBMODULO(String sUBMODULO) {
		SUBMODULO = sUBMODULO;
	}

	public String getFUNCIONALIDAD() {
		return FUNCIONALIDAD;
	}

	public void setFUNCIONALIDAD(String fUNCIONALIDAD) {
		FUNCIONALIDAD = fUNCIONALIDAD;
	}

	public String getSISTEMA() {
		return SISTEMA;
	}

	public void setSISTEMA(String sISTEMA) {
		SISTEMA = sISTEMA;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

	/**
	 * A static accessor for the serialization constant; it is not tied to any instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Prints all six fields in the order they are declared, and unset fields appear as the text
	 * null.
	 */
	@Override
	public String toString() {
		return "PInfo [NUMERO_DISPOSITIVO=" + NUMERO_DISPOSITIVO + ", MODULO=" + MODULO + ", SUBMODULO=" + SUBMODULO
				+ ", FUNCIONALIDAD=" + FUNCIONALIDAD + ", SISTEMA=" + SISTEMA + ", VERSION=" + VERSION + "]";
	}

}
