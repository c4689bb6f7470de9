/*
 * JPA facade over Tcodigospostales that looks up rows by postal code or by neighbourhood name.
 * iniciliza binds the facade to the entity manager for the configured database-0 key and must run
 * before the searches, which use getEntityManager. Both searches return an empty list without
 * querying when the input is too short.
 */
package session;

import conexion.ManagerConexion;

import contexto.ConexionDB;
import contexto.ConfigDBSingleton;

import meltalin.ExceptionDB;

import java.util.ArrayList;
import java.util.List;

import jpa.Tcodigospostales;

/**
 * Facade de la entidad Tcodigospostales, realiza las busquedas de codigos postales y colonias en la base de datos.
 */
public class TcodigospostalesFacade extends AbstractFacade<Tcodigospostales> {

	public TcodigospostalesFacade() {
		super(Tcodigospostales.class);
	}

	@Override
	public void iniciliza(Integer key) {
		// If ExceptionDB is thrown, keyDB stays 0 and the entity manager for key 0 is requested.
		int keyDB = 0;
		try {
			ConfigDBSingleton.getUnicaInstancia();
			ConexionDB configDB0 = ConfigDBSingleton.getConfigDBcero();
			keyDB = configDB0.getKeyDB();
		}catch (ExceptionDB e) {
			e.printStackTrace();
		}
        // The caller's key is always replaced by the configured key.
        key=keyDB;
		super.setMiKey(key);
		super.setEm(ManagerConexion.getSingletonObject().getEm0(key));
	}
	
	/**
	 * Método que realiza la busqueda del código postal en la base de datos.
	 * @param cp código postal del domicilio
	 * @return lista de coincidencias, vacia si el código tiene menos de 5 caracteres
	 */
	public List<Tcodigospostales> buscarCP(String cp) {
		
		// A null cp throws NullPointerException. cp reaches LIKE unchanged, so without wildcards
		// from the caller it matches exact text: "50000" is queried, while "500" returns empty.
		if ( cp.length() < 5){
			return new ArrayList<Tcodigospostales>(); 
		}else{
			return getEntityManager().createQuery("SELECT t FROM Tcodigospostales t WHERE t.codigopostal like :cp").setParameter("cp",cp).getResultList();
		}
		
		
	}
	
	/**
	 * Método que realiza la busqueda de la colonia ingresada por el usuario, puede tener uno o mas coincidencias.
	 * @param colonia nombre de la colonia ingresada por el usuario.
	 * @return hasta 10 coincidencias, vacia si la colonia tiene menos de 3 caracteres o hay error
	 */
	public List<Tcodigospostales> buscarColonia(String colonia) {
		
		if ( colonia.length() < 3 ){
			return new ArrayList<Tcodigospostales>();
		}else{
			try{
				// "Centro - Toluca" splits into "Centro " and " Toluca", giving patterns "Centro%"
				// and "Toluca%". "Centro-" splits into one element because trailing empty strings
				// are dropped, so datos[1] throws and the catch returns an empty list.
				if (colonia.contains("-")){
					String [] datos = colonia.split("-");
					
					
					if(datos[1].startsWith(" "))
					{
						datos[1] = datos[1].substring(1,datos[1].length());
					}
			
					return getEntityManager().createQuery("SELECT t FROM Tcodigospostales t WHERE t.nomasentamiento like :colonia AND t.idmunicipio.nombre like :municipio")
														.setParameter("colonia",datos[0].trim()+"%")
														.setParameter("municipio",datos[1].trim()+"%")
														.setMaxResults(10)
														.getResultList();
					
				}else{
					// Without a hyphen, the name may appear anywhere in nomasentamiento, for
					// example "%cent%"; results are capped at 10.
					return getEntityManager().createQuery("SELECT t FROM Tcodigospostales t WHERE t.nomasentamiento like :colonia").setParameter("colonia","%"+colonia+"%").setMaxResults(10).getResultList();	
				}
				
			}catch(Exception e){
				// Any failure, including an invalid query or a database error, yields an empty
				// list instead of an exception.
				e.printStackTrace();
				return new ArrayList<Tcodigospostales>();
			}
			
		}
	}
}
