/*
 * Session-scoped JSF bean that sends the files of selected comprobantes by e-mail. The constructor
 * fills the sender address, mail user, password and optional copy address from the agent in the
 * session object. Form setters fill the recipients, subject, message and comprobante list.
 * enviaCorreo collects a PDF, or else a generated HTML plus QR image, for each comprobante and
 * appends a fixed footer and an optional comment table to the message. It hands everything to
 * MetodosC2kTareas.correo as a task, runs it through SingletonTareas and reports the parsed
 * response as a JSF message. resetAll clears the form between sends.
 */
package jsf.emp;

import com.c2k.core.SingletonTareas;
import com.c2k.interfaz.INTERFAZ;
import com.c2k.interfaz.respuesta.DOCUMENTO;
import com.c2k.interfaz.respuesta.RESPUESTA;
import com.c2k.serilizacion.SerializacionXML2;
import com.c2k.serilizacion.SerializacionXmlTareas;

import core.cfdis.IdentificaInflaXml;

import ctrl.Control;

import com.c2k.meltalin.ExceptionPocoEsperada;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;

import jpa.emp.Tcomprobante;

import jsf.util.JsfUtil;
import jsf.vw.DatabaseController;
import jsf.vw.UserConfigurationController;

import melbeVia.DatosApl;

import org.primefaces.context.RequestContext;

import utilidades.Bitacora;
import utilidades.MetodosC2kTareas;
import utilidades.MetodosGenerales;

@ManagedBean( name = "tcorreoController" )
@SessionScoped
public class TcorreoController
{
   /**
    * Comprobantes to send, set by the page before enviaCorreo runs; each one yields at most one
    * attachment group.
    */
   private List<Tcomprobante> listacomps;
   /**
    * Sender credentials start from the session agent in the constructor; cc and cco are extra
    * recipients passed unchanged to the mail task.
    */
   private String emisor = "", emisorUsuario = "", pssEmisor = "", receptor = "", cc = "", cco =""; 
   /**
    * Body text typed by the user; enviaCorreo appends HTML to it, so it keeps growing until
    * resetAll empties it.
    */
   private String asunto = "", mensaje= "";
   
   private int numeroComprobantes;
   private boolean chkBoxAddComnts;
   /**
    * True only when the agent's copy flag equals 1; resetAll reads it to decide whether to restore
    * cc.
    */
   private boolean enviaCopia;
   
   // OBJETOS GLOBALES.
   private Control c = ((Control)FacesContext.getCurrentInstance( ).getExternalContext( ).getSessionMap( ).get( "control"));
   /**
    * Filled once by the constructor from DatabaseController.getDestinoAWSTemp.
    */
   private String destino;
   
   public TcorreoController()
   {
      // Without the session object there is no agent to read, so the browser is sent to the home
      // page and every field keeps its empty default.
      if( c== null )
      {
          RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/welcome/home.xhtml','_self');");
          return;
      }
      this.emisor = c.getvAgente().getEmail();
      this.emisorUsuario = c.getvAgente().getUsuarioEmail();
      this.pssEmisor = c.getvAgente().getContrasenaEmail();
      // A null copy flag counts as false, which keeps the comparison with 1 from unboxing a null.
      this.enviaCopia = (c.getvAgente().getCopiaEmail() != null &&  c.getvAgente().getCopiaEmail() == 1);
      
      if( this.enviaCopia )
          this.cc = c.getvAgente().getRemitenteEmail();
          
      
      // The stored password is passed through agregaIgualparaB64 before it reaches the mail task;
      // a null password is left null.
      if(this.pssEmisor != null)
         this.pssEmisor = DatosApl.getSingletonObject().agregaIgualparaB64(this.pssEmisor);
      
      this.destino = DatabaseController.getDestinoAWSTemp();
   }
   
   public void enviaCorreo( )
   {
       MetodosC2kTareas mc2k = new MetodosC2kTareas();
       String archivoxml ="", archivopdf = "", archivohtml ="", archivojpg = "";
       
       UserConfigurationController ucc = new UserConfigurationController();
       Bitacora.getUnicaInstancia().escribeLog("CONF-EMAIL=> "+ (c.getvAgente().getConfiguracionEmail( ) != null));
       Map<String,Object> props = new HashMap<String,Object>();
       
       // With no agent configuration, props stays an empty map and the task gets no extra
       // settings.
       if(c.getvAgente().getConfiguracionEmail() != null && !c.getvAgente().getConfiguracionEmail().isEmpty()){
           props = ucc.cargarXML(c.getvAgente().getConfiguracionEmail());
           // USER and PASSWORD are dropped from the loaded settings because the credentials are
           // passed to correo as separate arguments.
           props.remove("USER");
           props.remove("PASSWORD");
       
       }
       String path = null;
       // Keyed by the XML path, with the files to attach as the value; LinkedHashMap keeps the
       // order of listacomps.
       LinkedHashMap<String, List<String>> pathFiles = new LinkedHashMap<String, List<String>>();
       List<String> files = null;
       try
       {
          for(Tcomprobante t : this.listacomps )
          {
              files = new ArrayList<String>();
              
              // All four names share one folder and base name: with folder /x/ and name A1 they
              // become /x/A1.xml, /x/A1.pdf and /x/A1.html, while the image is named after the
              // UUID, /x/<uuid>.jpg.
              path = MetodosGenerales.creaPathCarpetas( t ) + File.separator;
              archivoxml = path + MetodosGenerales.creaNombreArchivo( t ) + ".xml";
              archivopdf = archivoxml.replace(".xml",".pdf");
              archivohtml = archivoxml.replace(".xml",".html");
              archivojpg = path   + t.getUuid() + ".jpg";
              

              // An existing PDF is attached alone. Otherwise the XML must exist, and any missing
              // HTML and QR image are generated from it.
              if( new File ( archivopdf ).exists( ) ){
                     files.add(  archivopdf );
              }else
              {
                  if( new File ( archivoxml ).exists( ) )
                  {
                     String XML = new String(Files.readAllBytes(Paths.get(archivoxml)), 
                                           StandardCharsets.UTF_8);
                     IdentificaInflaXml inff33 = new IdentificaInflaXml(0);   
                     if( ! new File( archivohtml ).exists() ){
                          MetodosGenerales mg = new MetodosGenerales();
                                           
                          mg.creaHTML(inff33.saberTipoXML(XML), t, XML, false);  
                      }
                      // The HTML shows the QR image attached with it, made here as UtilService.obtenerHTMLs does.
                      if( ! new File( archivojpg ).exists() )
                          MetodosGenerales.generarQR(inff33.saberTipoXML(XML), t);
                      
                      // HTML and image are attached together and only when the HTML exists after
                      // generation; a comprobante with neither PDF nor XML adds nothing.
                      if( new File ( archivohtml ).exists( ) ){
                          files.add(  archivohtml );
                          files.add( archivojpg );
                      }
                  }
              }
              // Comprobantes without attachments are left out of the map rather than added with an
              // empty list.
              if( files.size() != 0 )
                 pathFiles.put(archivoxml, files);
          }
          
          this.mensaje += "<br><hr>Envío de C.F.D.I.<br><br>";
          
          // The optional table has one row per comprobante. The Nombre column shows the issuer
          // when the comprobante is marked emitted and the receiver otherwise, and a null comment
          // becomes a blank cell.
          if(chkBoxAddComnts ){
              this.mensaje += "<table border=\"1\"  align=\"center\">" +
                              "<tr bgcolor=\"CornflowerBlue\">"+
                              "<th>Serie</th><th>Folio</th><th>Nombre</th>"+
                              "<th>Total</th><th>UUID</th><th>Comentario</th></tr>";
              for(Tcomprobante t : this.listacomps ){
                this.mensaje += "<tr><td>"+ t.getSerie() +"</td>" +
                                "<td>"+  t.getFolio() +"</td>" +
                                "<td>"+ ( t.getEmitidoRecibido() ? t.getIdemisor().getNombre() : t.getIdreceptor().getNombre() ) +"</td>" +
                                "<td>"+  t.getTotal() +"</td>" +
                                "<td>"+  t.getUuid() +"</td>" +
                                "<td>"+  ((t.getComentario() == null) ? " " : t.getComentario()) +"</td>";
              }
              this.mensaje += "</tr></table>";
          }
            
          this.mensaje += "<br><br> Por favor descargar sus archivos de las ligas adjuntas. <br><br> Saludos.";
          
          Bitacora.getUnicaInstancia( ).escribeLog("USUARIO EMISOR ->"+ this.emisorUsuario +"<-");
          // The password is logged only as **** or null.
          Bitacora.getUnicaInstancia( ).escribeLog("PASSWORD EMISOR ->"+ (this.pssEmisor == null ? null : "****") +"<-");
          Bitacora.getUnicaInstancia( ).escribeLog("RECEPTOR ->"+ this.receptor +"<-");
          
          INTERFAZ tarea = mc2k.correo(this.pssEmisor, this.emisor, this.emisorUsuario, pathFiles,
                                       this.receptor,
                                       this.cc, this.cco, this.asunto, this.mensaje,props );
          
          // A serialization failure of the task is only logged; the send still goes ahead.
          try{
              SerializacionXML2 s2k = new SerializacionXML2();
              s2k.SerializaINTERFAZ( tarea );
          }catch(ExceptionPocoEsperada e){
              e.printStackTrace();
              Bitacora.getUnicaInstancia().escribeError("[TcorreoController] -> enviaCorreo >> "+e.toString());
          }
          
          // The task runs synchronously, and its answer is a serialized string that
          // SerializacionXmlTareas parses into a RESPUESTA.
          String resprocesaTar = SingletonTareas.getUnicaInstancia( ).run( tarea );
          
          SerializacionXmlTareas sxmlTareas7 = new SerializacionXmlTareas( );
          RESPUESTA objResp7 = sxmlTareas7.obtenerRESPUESTA( resprocesaTar );
     
          String sumaError = "";
          // A general error replaces everything else. Without one, the error texts of all
          // documents are concatenated, and an empty result means success.
          if (objResp7.getGENERAL( ).getERROR( ) == null)
          {
             if (objResp7.getDOCUMENTOS( ) != null)
             {
                for (DOCUMENTO docs : objResp7.getDOCUMENTOS( ).getDOCUMENTO( ))
                {
                   if (docs.getERROR( ) != null)
                      sumaError += docs.getERROR( ).getValue( ).toString( );
                }
             }
          }
          else
             sumaError = objResp7.getGENERAL( ).getERROR( ).getValue( );
          if (sumaError != null && !sumaError.isEmpty( ))
              FacesContext.getCurrentInstance( ).addMessage( null, new FacesMessage( FacesMessage.SEVERITY_ERROR, "Error", sumaError +"." ) );
          else
              FacesContext.getCurrentInstance( ).addMessage( null, new FacesMessage( FacesMessage.SEVERITY_INFO, "Éxito", "El correo electrónico se ha enviado correctamente." ) );
          
        
       } catch( Exception e ) {
          e.printStackTrace( );
          JsfUtil.addErrorMessage( "Error", "Al enviar el correo electrónico: " +e.getMessage( ) );
          Bitacora.getUnicaInstancia().escribeError("[TcorreoController] -> enviaCorreo >> "+e.toString());
       }    
    }
    
    private void generarFileAWS(String pathAll, String pathFolder){
        try{
            URL url = new URL("https://"+pathAll);//Url de donde queremos obtener información
            URLConnection urlCon = url.openConnection();

            InputStream is = urlCon.getInputStream();//Url con la ruta de descarga 
            FileOutputStream fos = new FileOutputStream(pathFolder);//Ruta en donde se creará el archivo

            int leido = 0;
            byte[] array = new byte[2048]; // buffer de 2kb
            while( (leido = is.read(array)) > 0 ){
                fos.write(array, 0, leido);
            }

            is.close();
            fos.close();
        }catch(Exception e){
            e.printStackTrace();
            Bitacora.getUnicaInstancia().escribeError("[TcorreoController] -> generarFileAWS >> "+e.toString());
            JsfUtil.addErrorMessage( "Error", "Al generar el archivo: \n" +e.getMessage( ) +"." );
        }
     }
   
   public List<Tcomprobante> getListacomps( )
   {
      return this.listacomps;
   }

   public void setListacomps( List<Tcomprobante> lista )
   {
      this.listacomps = lista;
   }
  
   public String getCc( )
   {
      return this.cc;
   }

   public void setCc( String _cc )
   {
      this.cc = _cc;
   }
   
   public String getCco( )
   {
      return this.cco;
   }

   public void setCco( String _cco )
   {
      this.cco = _cco;
   }

   public String getEmisor( )
   {
      return this.emisor;
   }

   public void setEmisor( String emisor )
   {
      this.emisor = emisor;
   }

   public String getReceptor( )
   {
      return this.receptor;
   }

   public void setReceptor( String receptor )
   {
      this.receptor = receptor;
   }

   public String getAsunto( )
   {
      return this.asunto;
   }
   
   public void setAsunto( String asunto )
   {
      this.asunto = asunto;
   }
   
   public String getMensaje( )
   {
      return this.mensaje;
   }

   public void setMensaje( String mensaje )
   {
      this.mensaje = mensaje;
   }
   
   public int getNumeroComprobantes( )
   {
      return this.numeroComprobantes;
   }
   
   public void setNumeroComprobantes( int numeroComprobantes )
   {
      this.numeroComprobantes = numeroComprobantes;
   }

   public boolean isChkBoxAddComnts( )
   {
       return this.chkBoxAddComnts;
   }
   
   public void setChkBoxAddComnts( boolean chkBoxAddComnts )
   {
       this.chkBoxAddComnts = chkBoxAddComnts;
   }
   
    /**
     * Feedback for the comments checkbox, telling the user whether the table will be added to the
     * e-mail.
     */
    public void mensaje(){
        String mje;
        if(chkBoxAddComnts)
            mje = "La tabla con los comentarios "
                  + "de los XML se añadirá en el envío de correo";
        else
            mje = "La tabla de comentarios será ignorada en el "
                  + "envío de correo";
        
        FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(mje));
    }
    
    /**
     * Prepares the form for another send. cc goes back to the agent's sender address only when
     * copying is on, otherwise it keeps its value, and cco is not touched.
     */
    public void resetAll(){
        if(this.enviaCopia)
            this.cc = c.getvAgente().getRemitenteEmail();
        this.receptor = "";
        this.chkBoxAddComnts = false;
        this.asunto = "";
        this.mensaje = "";
        RequestContext.getCurrentInstance( ).update( "frmSendMail" );
    }
}
