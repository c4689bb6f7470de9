/*
 * Creates a fresh TelsaZa for the company stored in the session's Control on every call, with
 * nothing cached. Any failure, including a missing session or a null from conexionEmp, is printed
 * and null is returned.
 */
package telsaZa;

import conexion.ConfigConexion;

import ctrl.Control;

import javax.faces.context.FacesContext;

public class ManagerJDBCEmp {
	public ManagerJDBCEmp() {
	}

	/**
	 * Obtener la conexion para la base de datos de la empresa 
	 * 
	 * @return
	 */
	public synchronized TelsaZa getConexionEmp(){
		TelsaZa jdbc = null;
		try {
			Control c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
			jdbc = new TelsaZa(new ConfigConexion().conexionEmp(c.getvEmpresa()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jdbc;				

	}
	
    @Override
    public Object clone() throws CloneNotSupportedException
    {
       throw new CloneNotSupportedException(); 
    }

}
