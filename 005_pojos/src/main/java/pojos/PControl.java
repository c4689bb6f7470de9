/*
 * Plain holder of SERIE, CONTROL and an int TIPO; the strings start as null and TIPO starts at 0.
 */
package pojos;

public class PControl   {

	
	private String SERIE;
	private String CONTROL;
	private int  TIPO;    
	
	
	public String getSERIE() {
		return SERIE;
	}
	public void setSERIE(String sERIE) {
		SERIE = sERIE;
	}
	public String getCONTROL() {
		return CONTROL;
	}
	public void setCONTROL(String cONTROL) {
		CONTROL = cONTROL;
	}
	public int getTIPO() {
		return TIPO;
	}
	public void setTIPO(int tIPO) {
		TIPO = tIPO;
	}
	
}
