/*
 * Assigns companies to users and removes them. create stores the selected user-company-role row
 * with a creation date. Every delete goes through borra, which first detaches the row from the
 * user's and the role's lists and then destroys it. Lookups by user, or by user and company, go
 * through a facade made lazily and re-initialised on each use.
 */
package jsf.apl;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import jpa.apl.TusuariosEmpresas;

import jsf.util.JsfUtil.PersistAction;

import session.apl.TusuariosEmpresasFacade;

/**
 * Empresas a las que entra cada usuario y su rol en cada una (TUSUARIOS_EMPRESAS).
 */
public class TusuariosEmpresasController implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Transient; getFacade rebuilds it after the controller is deserialised.
	 */
	private transient TusuariosEmpresasFacade ejbFacade;
	private TusuariosEmpresas selected;

	public TusuariosEmpresasController() {
	}

	public void setSelected(TusuariosEmpresas selected) {
		this.selected = selected;
	}

	private TusuariosEmpresasFacade getFacade() {
		if (ejbFacade == null) {
			ejbFacade = new TusuariosEmpresasFacade();
		}
		ejbFacade.iniciliza(null);
		return ejbFacade;
	}

	public void create() {
		// A creation date already set by the caller is kept; only a missing one is filled with the
		// current time.
		if (selected != null && selected.getFechaCreacion() == null) {
			selected.setFechaCreacion(new Date());
		}
		persist(PersistAction.CREATE);
	}

	public void update() {
		persist(PersistAction.UPDATE);
	}

	/**
	 * Borra el registro seleccionado por su id.
	 */
	public void destroyV2() {
		if (selected != null) {
			borra(selected);
		}
		selected = null;
	}

	public List<TusuariosEmpresas> getItemsByUser(Integer idusuario) {
		return getFacade().buscarbyUsuario(idusuario);
	}

	public List<TusuariosEmpresas> getItemsByUser(int idusuario) {
		return getItemsByUser(Integer.valueOf(idusuario));
	}

	/**
	 * Da al usuario la empresa con el rol que trae el registro.
	 */
	public void asignarEmpresaToUser(TusuariosEmpresas usuarioEmpresa) {
		setSelected(usuarioEmpresa);
		// Reuses create, so the date default and the null check apply here too; the passed row
		// stays selected afterwards.
		create();
	}

	/**
	 * Quita al usuario el acceso a la empresa.
	 */
	public void deleteEmpresasByUserEmpresa(Integer idusuario, Integer idempresa) {
		TusuariosEmpresas registro = getFacade().buscarbyUsuarioEmpresa(idusuario, idempresa);
		// A user who does not have that company is a no-op, not an error.
		if (registro != null) {
			borra(registro);
		}
	}

	/**
	 * Quita la empresa a todos los usuarios que la tienen.
	 */
	public void deleteEmpresasByIDEmpresa(Integer idempresa) {
		// Queries the facade's EntityManager directly by the company's id; when no rows match, the
		// loop does nothing.
		List<TusuariosEmpresas> registros = getFacade().getEntityManager()
				.createQuery("SELECT t FROM TusuariosEmpresas t WHERE t.idempresa.idempresa = :idempresa", TusuariosEmpresas.class)
				.setParameter("idempresa", idempresa).getResultList();
		for (TusuariosEmpresas registro : registros) {
			borra(registro);
		}
	}

	/**
	 * Borra el registro y lo saca de las listas del usuario y del rol: ambos llevan sus registros
	 * en cascada, y uno borrado que se quedara en sus listas haria fallar el siguiente flush del
	 * contexto.
	 */
	private void borra(TusuariosEmpresas registro) {
		if (registro.getIdusuario() != null && registro.getIdusuario().getTusuariosEmpresasList() != null) {
			registro.getIdusuario().getTusuariosEmpresasList().remove(registro);
		}
		if (registro.getIdrol() != null && registro.getIdrol().getTusuariosEmpresasList() != null) {
			registro.getIdrol().getTusuariosEmpresasList().remove(registro);
		}
		getFacade().destroy(registro);
	}

	private void persist(PersistAction persistAction) {
		if (selected == null) {
			return;
		}
		switch (persistAction) {
		case CREATE:
			getFacade().create(selected);
			break;
		case UPDATE:
			getFacade().edit(selected);
			break;
		// Deletes never pass through here; they all go through borra.
		default:
			break;
		}
	}
}
