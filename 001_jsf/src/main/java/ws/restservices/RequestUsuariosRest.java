/*
 * JSON request body naming a user and a contract id, both kept as strings.
 */
package ws.restservices;

public class RequestUsuariosRest 
{
	String usuario;
	String idContrato;
	
	public String getUsuario() 
	{
		return usuario;
	}
	public void setUsuario(String usuario) 
	{
		this.usuario = usuario;
	}
	public String getIdContrato() 
	{
		return idContrato;
	}
	public void setIdContrato(String idContrato) 
	{
		this.idContrato = idContrato;
	}
	
	
}
