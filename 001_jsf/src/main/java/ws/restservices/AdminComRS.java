/*
 * JAX-RS resource under /DDService with a plain-text probe and JSON POST endpoints. The accounting
 * endpoints (recontabiliza, cf2lote, jseleccionacfd) each build a fresh ComunicacionRst, hand it
 * the request body and return its RESPUESTA. If that call throws, they still return an empty
 * RESPUESTA. The two user endpoints read the logged-in user map held by the DatabaseController
 * singleton and look for the requested user/contract pair. dlteusuarios then also removes that
 * user from the controller.
 */
package ws.restservices;

import com.c2k.rs.RESPUESTA;

import meltalin.ExceptionDB;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import jsf.vw.DatabaseController;

import pojos.CFLote;
import pojos.ComunicaDocs;

import utilidades.Bitacora;
import utilidades.ComunicacionRst;
import utilidades.MetodosGenerales;

@Path("/DDService")
public class AdminComRS
{
    @GET
    @Path("test")
    @Produces(MediaType.TEXT_PLAIN)
    public String testService( )
    {
        // Fixed text, so a caller can check the service is reachable without touching the
        // database.
        return "Hola Mundo";
    }
    
    //Recontabiliza los documentos recibidos
    @POST
    @Path("recontabiliza")
    @Consumes({ MediaType.APPLICATION_JSON })
    @Produces({ MediaType.APPLICATION_JSON })
    public RESPUESTA procesaRecontabilizar( ComunicaDocs comunica )
    {
        // Built before the try so a failed recontabiliza call still returns a non-null, empty
        // RESPUESTA.
        RESPUESTA respuesta = new RESPUESTA( );
        try
        {
            ComunicacionRst objRest = new ComunicacionRst( );
            respuesta = objRest.recontabiliza( comunica );
        } catch( ExceptionDB e )
        {
            e.printStackTrace( );
            Bitacora.getUnicaInstancia( ).escribeError( "[AdminCom REST] - procesaRecontabilizar -> Ocurrio un error al hacer el proceso de recontabilizacion. Detalle: " + e.toString( ) );
        }

        return respuesta;
    }
    
    
    // Verificar el estatus como se encuentra el usuario conectado a DDSAA
    @POST
    @Path("cntlusuarios")
    @Consumes({ MediaType.APPLICATION_JSON})
    @Produces({ MediaType.APPLICATION_JSON})
    public ResponseUsuariosRest controlUserDDSAAs( RequestUsuariosRest request )
    {
    	System.out.println("===controlUserDDSAAs===");
    	ResponseUsuariosRest response = new ResponseUsuariosRest();
    	// Keys are compared to the user name and values to the contract id.
    	Map<String, String> datos = DatabaseController.getSingleton().getLoggedUsernames();
    	for(Map.Entry<String, String> entry : datos.entrySet()) 
    	{
    		// The user matches ignoring case and the contract id must match exactly, both after
    		// trimming. For example " jdoe " matches key "JDOE", but contract "12" does not match
    		// "012". Both request fields must be non-null because trim() is called on them. The
    		// loop never breaks, so any matching entry sets the flag.
    		if(request.getUsuario().trim().equalsIgnoreCase(entry.getKey().trim()) && request.getIdContrato().trim().equals(entry.getValue().trim()))
			{
    			response.setRespuesta(true);
			}
    	}
    	
    	if( response.isRespuesta( ) )
    	{
    		response.setMensaje("El usuario se encuentra conectado en Documentos Digitales.");
    		System.out.println("El usuario: "+request.getUsuario()+" con Contrato: "+request.getIdContrato()+" conectado.");
    	}
    	else
    	{
    		response.setMensaje("El usuario no se encuentra conectado en Documentos Digitales.");
    		System.out.println("El usuario: "+request.getUsuario()+" con Contrato: "+request.getIdContrato()+" no conectado.");
    	}
    	
		return response;
    }
    
  
    
    //Matamos Conexion a Documentos Digitales
    @POST
    @Path("dlteusuarios")
    @Consumes({ MediaType.APPLICATION_JSON })
    @Produces({ MediaType.APPLICATION_JSON })
    public ResponseUsuariosRest deleteUserDDSAAs( RequestUsuariosRest request )
    {
    	System.out.println("===deleteUserDDSAAs===");
    	ResponseUsuariosRest response = new ResponseUsuariosRest();
    	System.out.println("LoggedUsernames SIZE_inicial=> "+DatabaseController.getSingleton().getLoggedUsernames().size());
    	
    	// Same lookup as controlUserDDSAAs, done again before anything is removed.
    	Map<String, String> datos = DatabaseController.getSingleton().getLoggedUsernames();
    	for(Map.Entry<String, String> entry : datos.entrySet()) 
    	{
    		if(request.getUsuario().trim().equalsIgnoreCase(entry.getKey().trim()) && request.getIdContrato().trim().equals(entry.getValue().trim()))
			{
    			response.setRespuesta(true);
			}
    	}

    	if( response.isRespuesta( ) )
    	{
    		//Obtenemos IDUsuario
    		int idUsuarioLoged = MetodosGenerales.buscarUsuarioByContrato(request.usuario, Integer.parseInt(request.getIdContrato()));
    		System.out.println("IDUSERLOGED=> "+idUsuarioLoged);
    		// A result of 0 is treated as "not found". In that case nothing is removed and no
    		// message is set, even though respuesta is already true.
    		if( idUsuarioLoged != 0 ) 
        	{
    			// The web user is removed by numeric id first, then the logged entry by the
    			// trimmed, upper-cased name.
    			DatabaseController.getSingleton().eliminaUsuarioWeb( idUsuarioLoged );
    			DatabaseController.getSingleton().eliminaUsuarioLogged( request.getUsuario().trim().toUpperCase() );
            	response.setMensaje("El usuario se desconecto de Documentos Digitales correctamente.");
            	System.out.println("El usuario: "+request.getUsuario()+" con Contrato: "+request.getIdContrato()+" desconectado.");
        	} 
    	}
    	else
    	{
    		response.setMensaje("El usuario no se encuentra conectado en Documentos Digitales.");
    		System.out.println("El usuario: "+request.getUsuario()+" con Contrato: "+request.getIdContrato()+" no conectado.");
    	}
    	
    	// Logged next to the initial size so one log shows whether an entry was removed.
    	System.out.println("LoggedUsernames SIZE_final=> "+DatabaseController.getSingleton().getLoggedUsernames().size());
    	
		return response;
    }
    
    //Contabiliza Lote
    @POST
    @Path("cf2lote")
    @Consumes( { MediaType.APPLICATION_JSON} )
    @Produces( { MediaType.APPLICATION_JSON } )
    public RESPUESTA procesaContabilizarLote( CFLote lote )
    {
        RESPUESTA res = new RESPUESTA( );
        try
        {
            ComunicacionRst objRest = new ComunicacionRst( );
            // Any exception is caught. Only its message is printed and the empty RESPUESTA created
            // above is returned.
            res = objRest.cotabilizarLote( lote );
        } catch( Exception e )
        {
            System.out.println( "[AdminComRS] - procesaContabilizarLote ->" + e.getMessage( ) );
        }

        return res;
    }
    
    // Contabiliza los documentos recibidos en JSON
    @POST
    @Path( "jseleccionacfd" )
    @Consumes( { MediaType.APPLICATION_JSON } )
    @Produces( { MediaType.APPLICATION_JSON } )
    public RESPUESTA procesaContabilizarHibrido( ComunicaDocs data )
    {
        RESPUESTA res = new RESPUESTA( );
        try
        {
            ComunicacionRst objRest = new ComunicacionRst( );
            // Same pattern as procesaContabilizarLote: any exception yields the empty RESPUESTA.
            res = objRest.contabilizarJSON( data );
        } catch( Exception e )
        {
            System.out.println( "[AdminComRS] - procesaContabilizarHibrido ->" + e.getMessage( ) );
        }

        return res;
    }

   
}
