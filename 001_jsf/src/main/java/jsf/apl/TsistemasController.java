/*
 * Looks up one sistema by id through a facade that is created lazily and re-initialised on every
 * call to getFacade.
 */
package jsf.apl;

import java.io.Serializable;

import jpa.apl.Tsistemas;

import session.apl.TsistemasFacade;

/**
 * Sistemas (TSISTEMAS) de la base de datos de aplicaciones. El sistema 7 es Documentos Digitales
 * Web; el 0 marca una contraseña comun a todos los sistemas.
 */
public class TsistemasController implements Serializable {

	private static final long serialVersionUID = 1L;
	/** El facade guarda el EntityManager, que no se serializa; se vuelve a crear al usarse */
	private transient TsistemasFacade ejbFacade;

	public TsistemasController() {
	}

	private TsistemasFacade getFacade() {
		if (ejbFacade == null) {
			ejbFacade = new TsistemasFacade();
		}
		// Los facades de la base 0 toman la conexion de la configuracion de ConfigDBSingleton
		ejbFacade.iniciliza(null);
		return ejbFacade;
	}

	/**
	 * @return el sistema con ese id, o null si no existe
	 */
	public Tsistemas getSistema(int idsistema) {
		// The int id is boxed for find; for example, getSistema(7) returns the Documentos
		// Digitales Web row.
		return getFacade().find(idsistema);
	}
}
