/*
 * A plain holder for a yes or no answer and a text message, with getters and setters.
 */
package ws.restservices;

/**
 * Reply of the cntlusuarios and dlteusuarios services: whether the user is connected, and a
 * message. respuesta starts false.
 */
public class ResponseUsuariosRest 
{
	/**
	 * The fields are package-private, so other classes in ws.restservices can also read and write
	 * them directly.
	 */
	boolean respuesta;
	String mensaje;
	
	public boolean isRespuesta() 
	{
		return respuesta;
	}
	public void setRespuesta(boolean respuesta) 
	{
		this.respuesta = respuesta;
	}
	public String getMensaje() 
	{
		return mensaje;
	}
	public void setMensaje(String mensaje) 
	{
		this.mensaje = mensaje;
	}
	
}
