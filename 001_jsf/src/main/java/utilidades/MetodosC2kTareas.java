package utilidades;

import com.c2k.core.SingletonTareas;
import com.c2k.meltalin.ExceptionPocoEsperada;
import com.c2k.interfaz.INTERFAZ;
import com.c2k.interfaz.respuesta.DOCUMENTO;
import com.c2k.interfaz.respuesta.RESPUESTA;
import com.c2k.serilizacion.SerializacionXmlTareas;

import meltalin.ExceptionControlada;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jsf.emp.BVConfig;
import jsf.emp.BVDoc;

import org.apache.catalina.tribes.util.Arrays;

/**
 * esta clase sirve para interactuar con la clase que se conecta al motor de carga
 * se declaran los metodos que construyen instancias de INTERFAZ y procesan sus respuestas
 * 
 * @see INTERFAZ
 */
public class MetodosC2kTareas
{
    // transformar un xml a un objeto
    private SerializacionXmlTareas sXmlresp = new SerializacionXmlTareas();

    /**
     * Holds the RFC nodes of the last successful blacklist query. It starts empty and is replaced
     * only when the response has no general error.
     */
    private List<RESPUESTA.LISTANEGRA.RFC> listaRfcs = new ArrayList<>();
    
    public MetodosC2kTareas() {}

    /**
     * este metodo es para validar un xml dependiendo de su tipo y las validaciones
     * que se requieran
     * 
     * @param pathXml
     * @param tipo
     * @param pac
     * @param sat
     * @param schema
     * @param sello
     * @return
     *         el uuid del primer documento (o cadena vacia si no tiene) cuando no hay errores,
     *         un mensaje "Error de Validacion: ..." si hay error, o cadena vacia si falla el motor de carga
     */
    public String validaXML(String pathXml, int tipo, boolean pac, boolean sat, boolean schema, boolean sello)
    {
        INTERFAZ tarea = new INTERFAZ();
        // se agrega la etiqueta DOCUMENTOS
        tarea.setVALIDAR(new INTERFAZ.VALIDAR());
        tarea.getVALIDAR().setDOCUMENTOS(new INTERFAZ.VALIDAR.DOCUMENTOS());
        // se agrega la etiqueta DOCUMENTO que contiene el path y los campos para la validacion
        INTERFAZ.VALIDAR.DOCUMENTOS.DOCUMENTO doc = new INTERFAZ.VALIDAR.DOCUMENTOS.DOCUMENTO();
        doc.setPath(pathXml);
        // An unknown tipo is sent as an empty string rather than rejected here.
        doc.setTipo(this.obtenerTipo(tipo));
        doc.setValidaPAC(pac);
        doc.setValidaSAT(sat);
        doc.setValidaSchema(schema);
        doc.setValidaSello(sello);
        tarea.getVALIDAR().getDOCUMENTOS().getDOCUMENTO().add(doc);
        // The response must hold a GENERAL node and at least one DOCUMENTO with DATOS, because the
        // success path reads element 0 directly and only ExceptionPocoEsperada is caught below.
        try
        {
            // se envia la interfaz a la clase que se conectara al motor de carga
            String resp = SingletonTareas.getUnicaInstancia().run(tarea);
            //se convierte la respuesta de un xml en string a una instacia de la clase
            RESPUESTA respgenTimbrar = sXmlresp.obtenerRESPUESTA(resp);
            //si hay un error general de validacion se regresa en error estrablecido
            if(respgenTimbrar.getGENERAL().getERROR() != null)
                return "Error de Validacion: "+respgenTimbrar.getGENERAL().getERROR().getValue();
            // se revisan todos los documentos y sus errores en caso de halberlos
            for(DOCUMENTO elemento : respgenTimbrar.getDOCUMENTOS().getDOCUMENTO())
            {
                // The first document carrying an ERROR decides the message, and later documents
                // are not inspected.
                if(elemento.getERROR() != null)
                    return "Error de Validacion: "+elemento.getERROR().getValue();
            }
            // en caso de que no haya errores en los documentos se regresa el uuid del primer documento
            // dentro de datos.
            return respgenTimbrar.getDOCUMENTOS().getDOCUMENTO().get(0).getDATOS().getUuid() == null ? "" : respgenTimbrar.getDOCUMENTOS().getDOCUMENTO().get(0).getDATOS().getUuid();
        }
        catch(ExceptionPocoEsperada ex)
        {
            ex.printStackTrace();
            // A valid document without uuid also returns an empty string, so callers cannot tell
            // that case from a failure of the motor de carga.
            return "";
        }
    }
    
    /**
     * este metodo valida una lista de personas en la lista negra
     * 
     * @param personas
     * @param situacions
     * @return 
     *         el html de la respuesta de la lista negra, un mensaje "Error de Validación: ..." si hay error,
     *         o la respuesta obtenida hasta el momento (posiblemente null) si falla el motor de carga
     */
    public String validarVSListaNegra(List<jpa.emp.Tpersonas> personas, String[] situacions)
    {
        INTERFAZ tarea = new INTERFAZ();
        // se crea un instacia de lista negra
        INTERFAZ.LISTANEGRA listaNegra = new INTERFAZ.LISTANEGRA();
        List<INTERFAZ.LISTANEGRA.RFC> list = new ArrayList<>();
        // declaramos la respuesta y la inicializamos en null
        String resp = null;
        // con las personas recibidas por parametro creamos los rfc a consultar en la lista negra
        for(jpa.emp.Tpersonas p: personas)
        {
            INTERFAZ.LISTANEGRA.RFC r = new INTERFAZ.LISTANEGRA.RFC();
            // Every person needs a non-null RFC, which is trimmed so surrounding spaces do not
            // reach the blacklist query.
            r.setValor(p.getRfc().trim());
            list.add(r);
        }
        // An empty personas list still sends the query, with no RFC nodes.
        listaNegra.setRFC(list);
        // se define el sistema de la consulta
        listaNegra.setSistema("DD");
        // se establece la situacion a partir del arreglo recibido, quitando las llaves
        listaNegra.setSituacion(Arrays.toString(situacions).replace("{", "").replace("}", ""));
        // resp stays null if run fails. If the exception comes after run returned, resp keeps the
        // raw response text, and that is what the method returns.
        try
        {
            // agregamos la instacia de LISTANEGRA a la tarea
            tarea.setLISTANEGRA(listaNegra);
            // enviamos la tarea al motor de carga a traves de la clase que se conecta al motor de carga
            // recivimos la respuesta como se recibe desde el motor de carga
            resp = SingletonTareas.getUnicaInstancia().run(tarea);
            // se convierte la respuesta en una instancia de la clase RESPUESTA
            RESPUESTA respListaNegra = sXmlresp.obtenerRESPUESTA(resp);
            // se revisan los campos GENERAL.ERROR en caso de encontrar error
            if(respListaNegra.getGENERAL().getERROR() != null)
            {
                // When ERROR has no text, the proceso attribute is used so the message carries the
                // process instead of a missing value.
                if(respListaNegra.getGENERAL().getERROR().getValue() != null) // si trae valor en este nodo
                    resp = "Error de Validación: "+respListaNegra.getGENERAL().getERROR().getValue();
                else // si no trae valor en este nodo , el error estara en el atributo proceso del taag ERROR
                    resp = "Error de Validación: "+respListaNegra.getGENERAL().getERROR().getProceso();
            }
            else // si no hay errores el nodo LISTANEGRA es el que contiene el HTML de la respuesta
            { 
                // se resetea la lista de rfcs que se recibe en la respuesta
                if(listaRfcs != null && !listaRfcs.isEmpty())
                    listaRfcs.clear();
                // se agrega la respuesta
                resp = respListaNegra.getLISTANEGRA().getHtml();
                // se agrega la lista de rfcs
                listaRfcs = respListaNegra.getLISTANEGRA().getRFC();
            }
        }
        catch(ExceptionPocoEsperada ex) // en caso de algun error en el motor de carga se imprime la excepcion
        {
            ex.printStackTrace();
        }  
        // regresamos la respuesta obtenida
        return resp;
    }
    
    /**
     * este metodo se usa para devolver la lista de los rfcs obtenida en la ultima consulta
     * a la lista negra
     * @return List<RESPUESTA.LISTANEGRA.RFC>
     */
    public List<RESPUESTA.LISTANEGRA.RFC> devolverRfcsListaNegra()
    {
        // This returns the list object held by the field. A later successful query clears that
        // object before replacing it, so a list obtained earlier becomes empty. After a failed
        // query the previous list is kept.
        return listaRfcs;
    }
    
    
    /**
     * este metodo transforma el tipo numerico de comprobante en el tipo de DOCUMENTO de la interfaz 
     * (INTERFAZ)
     * 
     * @param tipo
     * @return 
     *        se regresa un String, vacio si el tipo no es conocido
     */    
    private String obtenerTipo(int tipo)
    {
        // Several codes share a schema: 1, 4 and 5 give cfdi32, 2, 6 and 7 (pagos) give cfdi33,
        // 3 gives RetencionesV10, and anything else gives an empty string.
        switch(tipo)
        {
            case 1 :
                return "cfdi32";
            case 2 :
                return "cfdi33";
            case 3 :
                return "RetencionesV10";
            case 4 :
                return "cfdi32";
            case 5 :
                return "cfdi32";
            case 6 :
                   return "cfdi33";
            case 7 :
                return "cfdi33";
            default :
                return "";
        }
    }
    
    /**
     * este metodo arma la interfaz con los datos necesarios para poder enviar los correos por medio 
     * del motor de carga: los datos del emisor, las propiedades del envio (clave y valor tomados del mapa),
     * los destinatarios, el asunto, el mensaje y los documentos adjuntos.
     * 
     * @param contrasenia
     * @param correo
     * @param usuario
     * @param mapaArchivos
     * @param correoReceptor
     * @param correosCc
     * @param correosCco
     * @param asunto
     * @param mensaje
     * @param mapPropiedades
     * @return
     *        se regresa la interfaz con el nodo MAIL.
     *        
     * @throws ExceptionControlada
     */
    public INTERFAZ correo(String contrasenia, String correo, String usuario, LinkedHashMap<String, List<String>> mapaArchivos, String correoReceptor, String correosCc, String correosCco, String asunto, String mensaje, Map<String,Object> mapPropiedades) throws ExceptionControlada
    {
        // la instancia que contendra el correo a ser enviado
        INTERFAZ interfaz = new INTERFAZ();
        // la etiqueta mail dentro de interfaz
        INTERFAZ.MAIL mail = new INTERFAZ.MAIL();
        // la etiqueta emisor dentro de mail
        INTERFAZ.MAIL.EMISOR emisor = new INTERFAZ.MAIL.EMISOR();
        // se agrega el contenido del la etiqueta correo de emisor
        emisor.setCorreo(correo);
        // se agrega el usuario el usuario de emisor
        emisor.setUsuario(usuario);
        // se agrega la contraseña en la contraseña de emisor
        emisor.setPassword(contrasenia);
        // se agrega la etiqueta propiedades a mail
        INTERFAZ.MAIL.PROPIEDADES propiedades = new INTERFAZ.MAIL.PROPIEDADES();
        // se le agradar la etiqueta debug de propiedades
        propiedades.setDebug(false);
        // para cada PROPIEDAD de mail
        if(!mapPropiedades.isEmpty())
        {
            INTERFAZ.MAIL.PROPIEDADES.PROPIEDAD propiedad = new INTERFAZ.MAIL.PROPIEDADES.PROPIEDAD();
            for(String clave : mapPropiedades.keySet())
            {
                // la clase tiene un subnodo llamado propiadad
                propiedad = new INTERFAZ.MAIL.PROPIEDADES.PROPIEDAD();
                propiedad.setClave(clave);
                // Every property value must be non-null, since its toString text is what is sent;
                // keys go out in the map's iteration order.
                propiedad.setValor(mapPropiedades.get(clave).toString());
                // se agrega el nodo propiedad a propiedades
                propiedades.getPROPIEDAD().add(propiedad);
            }   
        }
        else
        {
            // An empty map is allowed. It is logged and PROPIEDADES goes out with debug false and
            // no PROPIEDAD entries.
            Bitacora.getUnicaInstancia().escribeLog("sin propiedades");
        } 
        // se agrega la etiqueta correos de interfaz
        INTERFAZ.MAIL.CORREOS correos = new INTERFAZ.MAIL.CORREOS();
        // se agrega la etiqueta correo de correos al ser la base del correo que se enviara
        INTERFAZ.MAIL.CORREOS.CORREO correoEncabezado = new INTERFAZ.MAIL.CORREOS.CORREO();
        // se agrega la etiqueta para de correo los correos a remitir
        correoEncabezado.setPARA(correoReceptor);
        // se agrega la etiqueta copia de correo (estos correoa les llegara una copia)
        correoEncabezado.setCOPIA(correosCc);
        // se agrega la etiqueta copiaoculta de correo (estos correoa les llegara una copia pero no se vera a quien fue remitida)
        correoEncabezado.setCOPIAOCULTA(correosCco);
        // se agrega la etiqueta asunto de correo
        correoEncabezado.setASUNTO(asunto);
        // se agrega la etiqueta mnesaje de correo
        correoEncabezado.setMENSAJE(mensaje);
        // se agrega la etiqueta documentos de correo
        INTERFAZ.MAIL.CORREOS.CORREO.DOCUMENTOS documentos = new INTERFAZ.MAIL.CORREOS.CORREO.DOCUMENTOS();
        // Each key is an xml path and its list holds the files attached with it; a LinkedHashMap
        // keeps the attachment order equal to insertion order.
        for(String clave : mapaArchivos.keySet())
        {
            List<String> archivos = mapaArchivos.get(clave);
            /// para cada xml y sus archivos asociados
            INTERFAZ.MAIL.CORREOS.CORREO.DOCUMENTOS.DOCUMENTO documentoxml = new INTERFAZ.MAIL.CORREOS.CORREO.DOCUMENTOS.DOCUMENTO();
            documentoxml.setPath(clave);
            // A single-element list adds the xml plus one file. Any other size reads positions 0
            // and 1, so an empty list throws and files beyond the second are not attached.
            if(archivos.size() == 1)
            {
                /// en caso de que solo haya un archivo asociado al xml (pdf)
                INTERFAZ.MAIL.CORREOS.CORREO.DOCUMENTOS.DOCUMENTO documentopdf = new INTERFAZ.MAIL.CORREOS.CORREO.DOCUMENTOS.DOCUMENTO();
                documentopdf.setPath(archivos.get(0));
                documentos.getDOCUMENTO().add(documentoxml);
                documentos.getDOCUMENTO().add(documentopdf);
            }
            else
            {
                /// cuando hay dos posiciones
                INTERFAZ.MAIL.CORREOS.CORREO.DOCUMENTOS.DOCUMENTO documentohtml = new INTERFAZ.MAIL.CORREOS.CORREO.DOCUMENTOS.DOCUMENTO();
                INTERFAZ.MAIL.CORREOS.CORREO.DOCUMENTOS.DOCUMENTO documentojpg = new INTERFAZ.MAIL.CORREOS.CORREO.DOCUMENTOS.DOCUMENTO();
                documentohtml.setPath(archivos.get(0));
                documentojpg.setPath(archivos.get(1));
                // Documents are added xml first, then the two files, giving three entries per key:
                // the key path, archivos.get(0), archivos.get(1).
                documentos.getDOCUMENTO().add(documentoxml);
                documentos.getDOCUMENTO().add(documentohtml);
                documentos.getDOCUMENTO().add(documentojpg);
            }
        }
        correoEncabezado.setDOCUMENTOS(documentos);
        correos.getCORREO().add(correoEncabezado);
        mail.setEMISOR(emisor);
        mail.setPROPIEDADES(propiedades);
        mail.setCORREOS(correos);
        // The interface is only built here; nothing is sent to the motor de carga by this method.
        interfaz.setMAIL(mail);
        // se regresa la interfaz creada
        return interfaz;
    }

    /**
     * metodo para generar la estructura y datos de la interfaz para publicar un documento
     * 
     * @param config
     * @param archivo
     * @return 
     *        se regresa INTERFAZ con el nodo PUBLICAR, que contiene el receptor y el documento
     *        con los path del xml y pdf
     * @see BVConfig
     * @see BVDoc
     * @see INTERFAZ
     */
    public INTERFAZ genInterfazPublicar(BVConfig config , BVDoc archivo)
    {
        // la instancia que contendra el documento a ser publicado
        INTERFAZ interfaz = new INTERFAZ();
        // el nodo publicar de la interfaz
        INTERFAZ.PUBLICAR publicar = new INTERFAZ.PUBLICAR();
        // el nodo receptor de publicar
        INTERFAZ.PUBLICAR.RECEPTOR receptor = new INTERFAZ.PUBLICAR.RECEPTOR();
        // se agrega el usuaro del receptor
        receptor.setUsuario(config.getUsuario());
        // la contraseña del receptor
        receptor.setPassword(config.getPassword());
        // la lista de documentos a enviar
        List<INTERFAZ.PUBLICAR.DOCUMENTOS.DOCUMENTO> listadocs = new ArrayList<>();
        // indice del documento
        int idx = 0;
        // Exactly one document is published per call, always numbered 0 from idx.
        INTERFAZ.PUBLICAR.DOCUMENTOS.DOCUMENTO doc = new INTERFAZ.PUBLICAR.DOCUMENTOS.DOCUMENTO ();
        // si es activo
        doc.setActivo(true);
        // el alias del documento que se publica , este tambien es llamado clave
        doc.setClave(archivo.getAlias());
        // se establece el numero del documento
        doc.setNumero(idx);
        // se agrega el xml
        doc.setXml(archivo.getXml().getAbsolutePath());
        // si no hay pdf se envia una cadena vacia.
        String pdfpath = archivo.getPdf() == null? "" : archivo.getPdf().getAbsolutePath();
        // A missing pdf is sent as an empty path instead of leaving the field out. getXml must not
        // be null because its absolute path is read unconditionally.
        doc.setPdf(pdfpath);
        // agregar al doc a la lista de doc
        listadocs.add(doc);
        // agregar los docs a la clase doctos
        INTERFAZ.PUBLICAR.DOCUMENTOS doctos = new INTERFAZ.PUBLICAR.DOCUMENTOS();
        // se agregan todos los docs de docts la listadocs.
        doctos.getDOCUMENTO().addAll(listadocs);
        // se agregan la declaraciones del nodo publicar
        publicar.setRECEPTOR(receptor);
        publicar.setDOCUMENTOS(doctos);
        // agregar los nodos hijos de interfaz en este caso publicar
        interfaz.setPUBLICAR(publicar);
        // regresar la estructura de xml como intancia de Interfaz
        return interfaz;
    }    
}
