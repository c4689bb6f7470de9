/*
 * Reads companies with their group for the start page: all companies, one user's companies or one
 * contract's companies, each optionally re-read. It also looks up a group and provides a JSF
 * converter from company id to row. The facade is made lazily and re-initialised on every use.
 */
package jsf.apl;

import java.io.Serializable;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

import jpa.apl.TgruposEmpresas;
import jpa.apl.VempresasGrupos;

import session.apl.VempresasGruposFacade;

/**
 * Empresas con su grupo (vista VEMPRESAS_GRUPOS) para la lista de empresas de la pagina de inicio.
 * <p>
 * Con update = true la lista se vuelve a leer de la base: las empresas ya leidas se sacan del
 * contexto, que es uno para toda la aplicacion y devolveria sus datos viejos (por ejemplo ADW
 * despues de crear el acceso a una empresa).
 */
public class VempresasGruposController implements Serializable {

	private static final long serialVersionUID = 1L;
	private transient VempresasGruposFacade ejbFacade;

	public VempresasGruposController() {
	}

	private VempresasGruposFacade getFacade() {
		if (ejbFacade == null) {
			ejbFacade = new VempresasGruposFacade();
		}
		ejbFacade.iniciliza(null);
		return ejbFacade;
	}

	/**
	 * @return todas las empresas, por grupo y empresa
	 */
	public List<VempresasGrupos> getItemsADW(boolean update) {
		// With update, the list is read once, its rows are detached from the shared context, and
		// the same query runs again so it loads current rows instead of cached ones. Without
		// update, the first read is returned as it is.
		List<VempresasGrupos> lista = getFacade().buscarEmpresasByAMW();
		if (update) {
			desconecta(lista);
			lista = getFacade().buscarEmpresasByAMW();
		}
		return lista;
	}

	/**
	 * @return las empresas que tiene asignadas el usuario
	 */
	public List<VempresasGrupos> getItemsUser(Integer idusuario, boolean update) {
		List<VempresasGrupos> lista = getFacade().buscarByUsuario(idusuario);
		if (update) {
			desconecta(lista);
			lista = getFacade().buscarByUsuario(idusuario);
		}
		return lista;
	}

	/**
	 * @return las empresas de los grupos del contrato
	 */
	public List<VempresasGrupos> getItemsByContrato(boolean update, int idContrato) {
		List<VempresasGrupos> lista = getFacade().buscarEmpresasByContrato(idContrato);
		if (update) {
			desconecta(lista);
			lista = getFacade().buscarEmpresasByContrato(idContrato);
		}
		return lista;
	}

	/**
	 * Looks up the group entity by its id through the same facade.
	 */
	public TgruposEmpresas getGrupoEmpresa(Integer idgrupo) {
		return getFacade().buscargrupoEmpresa(idgrupo);
	}

	/**
	 * Detaches every row in the list, one at a time, through the facade's desconect, so the next
	 * query builds new objects.
	 */
	private void desconecta(List<VempresasGrupos> lista) {
		for (VempresasGrupos empresa : lista) {
			getFacade().desconect(empresa);
		}
	}

	/**
	 * Convierte una empresa a su id y de vuelta, para la lista de empresas de un usuario. La vista
	 * tiene un renglon por usuario de la empresa, por eso se lee el primero.
	 */
	@FacesConverter("vempresasGruposConverter")
	public static class VempresasGruposControllerConverter implements Converter {

		@Override
		public Object getAsObject(FacesContext facesContext, UIComponent component, String value) {
			if (value == null || value.isEmpty()) {
				return null;
			}
			// buscarExacto on the idempresa field picks a single row for the company out of its
			// per-user rows. A non-numeric value makes Integer.valueOf throw.
			return new VempresasGruposController().getFacade().buscarExacto(Integer.valueOf(value), "idempresa");
		}

		@Override
		public String getAsString(FacesContext facesContext, UIComponent component, Object object) {
			// A row without a company id renders as an empty string, which getAsObject turns back
			// into null.
			if (object instanceof VempresasGrupos && ((VempresasGrupos) object).getIdempresa() != null) {
				return ((VempresasGrupos) object).getIdempresa().toString();
			}
			return "";
		}
	}
}
