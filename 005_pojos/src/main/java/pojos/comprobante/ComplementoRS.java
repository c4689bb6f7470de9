/*
 * Pairs a list of PagoRS with one CTimbreFiscal; with no constructor, both fields start null until
 * set.
 */
package pojos.comprobante;

import java.util.List;

public class ComplementoRS {
	private List<PagoRS> pagos;
	private CTimbreFiscal timbref;
	
	public List<PagoRS> getPagos() {
		return pagos;
	}
	public void setPagos(List<PagoRS> pagos) {
		this.pagos = pagos;
	}
	public CTimbreFiscal getTimbref() {
		return timbref;
	}
	public void setTimbref(CTimbreFiscal timbref) {
		this.timbref = timbref;
	}

}
