/*
 * Sends a SOAP request over HTTP and turns the XML reply into result objects. The four-argument
 * SendPost writes the message, reads the whole reply into responseLine, parses it to a DOM and
 * prints it indented. The five-argument SendPost calls it, picks by request kind which result
 * element to read, and copies that element's attributes into the matching part of a new
 * SolicitudesData. Errors are printed and swallowed, so callers get a SolicitudesData filled only
 * as far as parsing got before the failure.
 */
package velmeVan;

import com.c2k.utils.files.XMLParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.soap.SOAPMessage;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import utilidades.Bitacora;

public class SendPost {

    /**
     * Raw text of the last reply; each call of the four-argument SendPost resets it before
     * reading, so it holds only the most recent response.
     */
    private String responseLine = "";
    
    /**
     * Always returns a SolicitudesData. When the expected element is missing or not an element, or
     * any step throws, the parts keep their defaults or whatever was set before the failure. Only
     * the part for p is touched, so any other kind gets an untouched result. A null p throws at
     * the first comparison, after the request was already sent, and is caught below.
     */
    public SolicitudesData SendPost(SOAPMessage mensaje, String url, String action, String token, DescargaSAT.peticion p) {
        
        SolicitudesData datos = new SolicitudesData();
        
        try{
            
            // The request is sent and the reply parsed before anything is logged, so a failed call
            // leaves no log entry for p.
            Document dom = SendPost(mensaje, url, action, token);
            Bitacora.getUnicaInstancia().escribeLog("Petición=> "+p);
            
            if(p.equals(DescargaSAT.peticion.SOLICITAR)){
                
                Bitacora.getUnicaInstancia().escribeLog("RESPONSE PARA SOLICITAR");
                
                String idsol;
                String codestatus;
                String mensajeestatus;
                
                // getElementsByTagName compares the full tag name, so this finds the result only
                // when the reply writes it without a namespace prefix; only the first match is
                // read.
                NodeList nodos = dom.getElementsByTagName("SolicitaDescargaResult");
                
                if(nodos != null && nodos.getLength() > 0){
                    
                    Node nodo = nodos.item(0);
                    
                    if(nodo.getNodeType() == Node.ELEMENT_NODE){

                        Element el = (Element)nodo;
                        
                        // The attributes are stored as the reply's strings, with no parsing, so a
                        // non-numeric status code is kept as is.
                        idsol = el.getAttribute("IdSolicitud")==null?"NOT_FOUND":el.getAttribute("IdSolicitud");
                        codestatus = el.getAttribute("CodEstatus")==null?"NOT_FOUND":el.getAttribute("CodEstatus");
                        mensajeestatus = el.getAttribute("Mensaje")==null?"NOT_FOUND":el.getAttribute("Mensaje");
                        
                        datos.getSolicitud().setIdSolicitud(idsol);
                        datos.getSolicitud().setCodEstatus(codestatus);
                        datos.getSolicitud().setMensaje(mensajeestatus);
                        
                        return datos;
                        
                    }
                }
                
            }else if(p.equals(DescargaSAT.peticion.VERIFICAR)){
                
                Bitacora.getUnicaInstancia().escribeLog("RESPONSE PARA VERIFICAR");
                
                String estatusver;
                String estatussol;
                String codestatussol;
                String numcfdi;
                String mensajeverif;                
                
                // The status attributes come from the first VerificaSolicitudDescargaResult, while
                // package ids are gathered from every IdsPaquetes element anywhere in the reply.
                NodeList nodos = dom.getElementsByTagName("VerificaSolicitudDescargaResult");
                
                NodeList nodosPaqs = dom.getElementsByTagName("IdsPaquetes");
                
                if(nodos != null && nodos.getLength() != 0){
                    
                    Node nodo = nodos.item(0);

                    Node nodoPaqs = nodosPaqs.item(0);

                    if(nodo.getNodeType() == Node.ELEMENT_NODE){

                        Element el = (Element)nodo;
                        
                        estatusver = el.getAttribute("CodEstatus")==null?"NOT_FOUND":el.getAttribute("CodEstatus");
                        estatussol = el.getAttribute("EstadoSolicitud")==null?"NOT_FOUND":el.getAttribute("EstadoSolicitud");
                        codestatussol = el.getAttribute("CodigoEstadoSolicitud")==null?"NOT_FOUND":el.getAttribute("CodigoEstadoSolicitud");
                        numcfdi = el.getAttribute("NumeroCFDIs")==null?"NOT_FOUND":el.getAttribute("NumeroCFDIs");
                        mensajeverif= el.getAttribute("Mensaje")==null?"NOT_FOUND":el.getAttribute("Mensaje");

                        List<String> spaquetes = new ArrayList<String>();

                        // Each child node's value is added: text children contribute their text
                        // and element children contribute null. For example, two IdsPaquetes
                        // elements with texts A and B give the list [A, B].
                        for(int j = 0; j < nodosPaqs.getLength(); ++j){
                        nodoPaqs = nodosPaqs.item(j);
                        if(nodoPaqs != null){

                            NodeList paquetes = nodoPaqs.getChildNodes();

                            if(paquetes != null && paquetes.getLength() > 0){
                               
                                for(int i = 0; i < paquetes.getLength(); ++i){
                                    spaquetes.add(paquetes.item(i).getNodeValue());
                                }

                             }

                         }
                        }

                        datos.getVerificacion().setCodigoEstatus(estatusver);
                        // EstadoSolicitud and NumeroCFDIs must be integer text. An empty or
                        // non-numeric value throws NumberFormatException here or two lines down,
                        // and the catch absorbs it, leaving in verificacion only the fields set
                        // before it.
                        datos.getVerificacion().setEstadoSolicitud(Integer.parseInt(estatussol));
                        datos.getVerificacion().setCodigoEstadoSolicitud(codestatussol);
                        datos.getVerificacion().setNumeroCFDIs(Integer.parseInt(numcfdi));
                        datos.getVerificacion().setMensaje(mensajeverif);
                        
                        Bitacora.getUnicaInstancia().escribeLog("PAQs SIZE=> "+spaquetes.size());
                        Bitacora.getUnicaInstancia().escribeLog("PAQs=> "+spaquetes);
                        
                        // With no package ids the setter is not called, so Verificar keeps the
                        // list it started with.
                        if(!spaquetes.isEmpty()){
                            datos.getVerificacion().setIdsPaquetes(spaquetes);
                        }               
                        
                        return datos;
                    
                    }
                }
                
            }else if(p.equals(DescargaSAT.peticion.DESCARGAR)){
                
                Bitacora.getUnicaInstancia().escribeLog("RESPONSE PARA DESCARGAR");
                
                // Unlike the other lookups, this name includes the h: prefix, so it matches only
                // an element written with exactly that prefix.
                NodeList nodoRespuesta = dom.getElementsByTagName("h:respuesta");
                
                NodeList nodos = dom.getElementsByTagName("RespuestaBrateTecSalida");
                
                NodeList nodoPaq = dom.getElementsByTagName("Paquete");
                
                // Presence is tested on RespuestaBrateTecSalida, but the values come from the
                // first Paquete and the first h:respuesta. If either is absent, item(0) yields
                // null, the dereference below throws, and datos comes back unchanged.
                if(nodos != null && nodos.getLength() > 0){
                    
                    Node nodo = nodoPaq.item(0);
                    Node nodoResp = nodoRespuesta.item(0);
                    String codEstatus;
                    String mensajeD;
                    
                    if(nodo.getNodeType() == Node.ELEMENT_NODE){
                        
                        NodeList paquete = nodo.getChildNodes();
                        Element el = (Element)nodoResp;
                        
                        codEstatus = el.getAttribute("CodEstatus");
                        mensajeD = el.getAttribute("Mensaje");
                        
                        // Only code 5000 together with this exact message takes the package, and
                        // in that case the code and message are not stored. Any other pair stores
                        // code and message and leaves the package unset.
                        if(codEstatus.equals("5000") && mensajeD.equals("Solicitud Aceptada")){
                            
                            if(paquete != null && paquete.getLength()>0){
                                
                                datos.getDescarga().setPaquete(paquete.item(0).getNodeValue());
                                
                            }
                            
                        }else{
                            
                            datos.getDescarga().setCodEstatus(codEstatus);
                            datos.getDescarga().setMsgDescarga(mensajeD);
                            
                        }
                    }
                }
            }

        }catch(Exception e){
            
            // Every failure, whether network, parsing or number conversion, ends here and is only
            // printed. The caller must inspect the returned parts to tell whether the call worked.
            e.printStackTrace();
        }
        return datos;
        
    }
    
    /**
     * Posts the prepared SOAP message to url with the SOAPAction and Authorization headers, prints
     * the reply indented to standard output and returns it as a DOM document. An HTTP error status
     * or a reply that is not XML throws.
     */
    public Document SendPost(SOAPMessage mensaje, String url, String action, String token) throws Exception {

            URL uri = new URL(url);
            URLConnection connection = uri.openConnection();
            HttpURLConnection httpConn = (HttpURLConnection) connection;
            // The message is serialized into memory first so its byte length is known for
            // Content-Length before the body is sent.
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            mensaje.writeTo(o);
            byte[] b = o.toByteArray();
            
            httpConn.setRequestProperty("Content-Length", String.valueOf(b.length));
            httpConn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            httpConn.setRequestProperty("SOAPAction", action);
            httpConn.setRequestProperty("Authorization", token);
            httpConn.setRequestMethod("POST");
            // setDoOutput(true) lets getOutputStream accept a body. All headers above must be set
            // before that stream opens the connection.
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            
            OutputStream out = httpConn.getOutputStream();
            out.write(b);
            out.close();
            
            // No charset is given, so the reply is decoded with the platform default. For an HTTP
            // error status of 400 or above, getInputStream throws.
            InputStreamReader isr = new InputStreamReader(httpConn.getInputStream());
            BufferedReader in = new BufferedReader(isr);
            
            String line = "";
            responseLine = "";
            // readLine drops line terminators, so the lines are joined with no separator; the XML
            // still parses, but newlines inside text content are lost.
            while ((line = in.readLine()) != null) {
                responseLine +=line;
            }
            in.close();
           
            Document dom = new XMLParser().StringtoDOM(responseLine);
            // The parsed document is echoed to standard output on every call before it is
            // returned.
            dumpDocument(dom);
            return dom;
    }
    
    /**
     * Serializes through an identity Transformer with indentation on, so the printout follows the
     * DOM rather than the reply's original spacing.
     */
    private static void dumpDocument(Node root) throws TransformerException{    
        
       TransformerFactory factory = TransformerFactory.newInstance();
       Transformer transformer = factory.newTransformer();
       transformer.setOutputProperty(OutputKeys.INDENT, "yes");
       transformer.transform(new DOMSource(root), new StreamResult(System.out));
    }

}
