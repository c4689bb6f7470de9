/*
 * Holds NUMERO_DISPOSITIVO, SISTEMA and VERSION, the same names as in PInfo but without the module
 * fields; unlike PInfo, it is not Serializable.
 */
package pojos;

public class PValidate {
	
	private String NUMERO_DISPOSITIVO;
	private String SISTEMA;
	private String VERSION;

	public String getNUMERO_DISPOSITIVO() {
		return NUMERO_DISPOSITIVO;
	}

	public void setNUMERO_DISPOSITIVO(String nUMERO_DISPOSITIVO) {
		NUMERO_DISPOSITIVO = nUMERO_DISPOSITIVO;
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
	
	

}
