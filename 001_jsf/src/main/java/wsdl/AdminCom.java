/*
 * SOAP web service in which every operation forwards its arguments to the same-named static method
 * of Comunicacion. Each operation passes that result through ImplementsRespCom.construyeIni and
 * returns the resulting String. The class keeps no state, so operations can be called in any order
 * and each call stands alone. Several operations take parallel arrays, UUID lists, or an idEmpresa
 * that selects the company.
 */
package wsdl;

import com.c2k.serilizacion.ImplementsRespCom;

import javax.jws.WebMethod;
import javax.jws.WebService;

import utilidades.Comunicacion;

@WebService
public class AdminCom
{
    public AdminCom( )
    {
        super( );
    }

    @WebMethod
    public String sincronizaBuzonTributario( String usuario, boolean emitidoRecibido, String strDatos, byte[ ] dFile, String idEmpresa, String dExt3, String dExt4 )
    {
        // Every parameter, including dExt3 and dExt4, is passed through unchanged.
        return ImplementsRespCom.construyeIni( Comunicacion.sincronizaBuzonTributario( usuario, emitidoRecibido, strDatos, dFile, idEmpresa, dExt3, dExt4 ) );
    }

    @WebMethod
    public String buscaCFDI( String usuario, String pass, String idEmpresa, String sUUID )
    {
        return ImplementsRespCom.construyeIni( Comunicacion.buscaCFDI( usuario, pass, idEmpresa, sUUID ) );
    }


    @WebMethod
    public String cargaCFD( byte[ ] xml, byte[ ] pdf, boolean bValida, String idEmpresa )
    {
        return ImplementsRespCom.construyeIni( Comunicacion.cargaCFD( xml, pdf, bValida, idEmpresa ) );
    }


    @WebMethod
    public String polizaCFD( String[ ] UUID, String sPoliza, String idEmpresa )
    {
        // The same UUID list and sPoliza shape is used by borrarPolizaCFD below.
        return ImplementsRespCom.construyeIni( Comunicacion.polizaCFD( UUID, sPoliza, idEmpresa ) );
    }


    @WebMethod
    public String seleccionaCFDs( String usuario, String idEmpresa, String sistema )
    {
        // Stored in a local only before being returned; the result is the same as the other
        // operations.
        String respuesta = ImplementsRespCom.construyeIni( Comunicacion.seleccionaCFDs( usuario, idEmpresa, sistema ) );

        return respuesta;
    }


    @WebMethod
    public String pideYCargaCFDs( byte[ ] xml, byte[ ] pdf, boolean bValida, String idEmpresa )
    {
        return ImplementsRespCom.construyeIni( Comunicacion.pideYCargaCFDs( xml, pdf, bValida, idEmpresa ) );
    }


    @WebMethod
    public String consultaCFDs( String[ ] UUID, String idEmpresa )
    {
        return ImplementsRespCom.construyeIni( Comunicacion.consultaCFDs( UUID, idEmpresa ) );
    }


    @WebMethod
    public String pdfCFD( String UUID, String idEmpresa )
    {
        // The SOAP signature has no third argument, so the call always passes true.
        return ImplementsRespCom.construyeIni( Comunicacion.pdfCFD( UUID, idEmpresa, true ) );
    }


    @WebMethod
    public String actualizaCtas( String[ ] nombre, String[ ] cuenta, String idEmpresa )
    {
        // nombre and cuenta are forwarded as two separate arrays, with no length check here.
        return ImplementsRespCom.construyeIni( Comunicacion.actualizaCtas( nombre, cuenta, idEmpresa ) );
    }


    @WebMethod
    public String borrarPolizaCFD( String[ ] UUID, String sPoliza, String idEmpresa )
    {
        return ImplementsRespCom.construyeIni( Comunicacion.borrarPolizaCFD( UUID, sPoliza, idEmpresa ) );
    }


    @WebMethod
    public String listaEmpresas( )
    {
        // Always passes null as the single argument, so callers cannot filter the list.
        return ImplementsRespCom.construyeIni( Comunicacion.listaEmpresas( null ) );
    }


    public static void main( String[ ] args )
    {
    }
}
