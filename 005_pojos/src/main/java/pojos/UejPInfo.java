/*
 * Serializable holder with the same six string fields as PInfo plus a CONVERSION_UTF8 flag, with
 * getters, setters and a toString. The strings start as null and the flag starts as false.
 */
package pojos;

import java.io.Serializable;

public class UejPInfo implements Serializable {

	/**
	 * Java serialization checks this value, so changing it breaks the reading of instances that
	 * were serialized before the change.
	 */
	private static final long serialVersionUID = 1L;

	private String NUMERO_DISPOSITIVO;
	private String MODULO;
	private String SUBMODULO;
	private String FUNCIONALIDAD;
	private String SISTEMA;
	private String VERSION;
	/**
	 * This is a primitive boolean, so an object that was never set reads as false and cannot be
	 * told apart from an explicit false.
	 */
	private boolean CONVERSION_UTF8;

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
	 * Named with a get prefix instead of is, so code that looks up the property by accessor name
	 * has to use getCONVERSION_UTF8.
	 */
	public boolean getCONVERSION_UTF8() {
		return CONVERSION_UTF8;
	}

	public void setCONVERSION_UTF8(boolean cONVERSION_UTF8) {
		CONVERSION_UTF8 = cONVERSION_UTF8;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Unlike PInfo's toString, this one also prints the CONVERSION_UTF8 flag, as true or false.
	 */
	@Override
	public String toString() {
		return "UejPInfo [NUMERO_DISPOSITIVO=" + NUMERO_DISPOSITIVO + ", MODULO=" + MODULO + ", SUBMODULO=" + SUBMODULO
				+ ", FUNCIONALIDAD=" + FUNCIONALIDAD + ", SISTEMA=" + SISTEMA + ", VERSION=" + VERSION
				+ ", CONVERSION_UTF8=" + CONVERSION_UTF8 + "]";
	}

}
