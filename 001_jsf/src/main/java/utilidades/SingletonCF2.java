/*
 * Keeps two per-user maps of imported comprobante lists, labelled CF2 and B2, and one
 * TcomprobanteController per company id that imports XML and PDF files into that company's
 * database. Callers share a single instance from getSingletonObject. The datosArreglo methods are
 * integer-coded operations on the two maps. actualizaListasPresentacion reads both maps through
 * case 4 and rebuilds the two PolizaBean display lists. utilizarTcompControl and
 * utilizarTcompControlInsertaPDF create a company's controller on first use, register its
 * connection in ManagerConexion under a random key, run the import, and clear the controller's
 * temporary state in finally; closeEM later drops that connection by the same key.
 */
package utilidades;

import com.sun.syndication.io.impl.Base64;

import conexion.ConexionEntity;
import conexion.ConexionFactory;
import conexion.ManagerConexion;

import telsaZa.ConexionComun;
import telsaZa.TelsaZa;

import contexto.ConexionDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.persistence.EntityManager;

import jsf.emp.TcomprobanteController;
import jsf.vw.PolizaBean;
import jsf.vw.UsuarioWS;

import sistem.objects.DataDocReferenciados;
import sistem.objects.ObjResponse;

import vista.apoyo.DocsImportados;

public class SingletonCF2 {

    /**
     * Stays null until the first call to getSingletonObject, which then stores the only instance.
     */
    private static SingletonCF2 singletonObject=null;
    /**
     * Starts as a LinkedList; each call to actualizaListasPresentacion replaces it with a new
     * ArrayList holding the CF2 display rows.
     */
    private List<PolizaBean> listacf2b;
    private List<PolizaBean> listab2b;
    /**
     * Keyed by UsuarioWS objects, so case 1 finds an existing entry only if UsuarioWS equality
     * matches the caller's object.
     */
    private Map<UsuarioWS,DataDocReferenciados> arregloCF2;
    private Map<UsuarioWS,DataDocReferenciados> arregloB2;
    //DE CONTROLADORES DE LA BASE DE DATOS ASIGNADOS A UN ID DE DB
    private Map<Integer,TcomprobanteController> hMapTcomprobanteControllerDB_1;
    private SingletonCF2(){
        this.arregloCF2=new HashMap();
        this.arregloB2=new HashMap();
        this.hMapTcomprobanteControllerDB_1 = new HashMap();
        this.listacf2b=new LinkedList();
        this.listab2b=new LinkedList();
    }
    /**
     * The method is synchronized on the class, so two threads making the first call at the same
     * moment still create only one instance.
     */
    public static synchronized SingletonCF2 getSingletonObject(){
        if(singletonObject==null){
            singletonObject= new SingletonCF2();
        }
        return singletonObject;
    }

    /**
     * Cases: 1 adds cfdis to the user's entry, 2 returns the user's latest list, 3 finds a stored
     * user by name, 4 returns the raw entry, 5 empties its lists, 6 returns the latest list by
     * name, 7 removes the entry. Any other caso returns null. Only case 1 reads cfdis and only
     * cases 3 and 6 read usuarioStr; a null usuarioStr throws there if the map has at least one
     * entry.
     */
    public synchronized Object datosArregloCF2(int caso, UsuarioWS usuario, List<jpa.emp.Tcomprobante> cfdis,String usuarioStr) {
        switch(caso){
            case 1:
                //EXISTE USUARIO?
                if(arregloCF2.containsKey(usuario)){
                    // The user's isContabilizarxbloque flag is passed on every add, so the same
                    // entry can be filled in either mode depending on the user object supplied.
                    arregloCF2.get(usuario).agregarLista(cfdis,usuario.isContabilizarxbloque());
                    Bitacora.getUnicaInstancia().escribeLog("YA EXISTIA USUARIO: "+usuario.getNombre()+" AGREGO UN COMPROBANTE A CF2");
                }else{
                    //ES NUEVO USUARIO
                    DataDocReferenciados data=new DataDocReferenciados();
                    // The first add for a user creates the container, so cases 2, 4 and 5 return
                    // null or do nothing until case 1 has run.
                    data.agregarLista(cfdis,usuario.isContabilizarxbloque());
                    this.arregloCF2.put(usuario, data);
                    Bitacora.getUnicaInstancia().escribeLog("ES NUEVO USUARIO: "+usuario.getNombre()+" AGREGO UN COMPROBANTE A CF2");
                }
                return null;
            case 2:
                if(arregloCF2.containsKey(usuario))
                  return arregloCF2.get(usuario).obtenerUltimo(usuario.isContabilizarxbloque());
                else
                  return null;
            case 3:
                Iterator<Map.Entry<UsuarioWS, DataDocReferenciados>> it= arregloCF2.entrySet().iterator();
                while(it.hasNext()){
                   Map.Entry<UsuarioWS, DataDocReferenciados> entry= it.next();
                   // Only the input is upper-cased, so the stored name must already be upper case:
                   // "ana" matches a key named "ANA" but not one named "Ana". The first match in
                   // HashMap order wins.
                   if(usuarioStr.toUpperCase().equals(entry.getKey().getNombre()))
                    return entry.getKey();

                }
                return null;

            case 4:
                // Returns null for an unknown user; actualizaListasPresentacion relies on this to
                // skip the map.
                return arregloCF2.get(usuario);

            case 5:
                if(arregloCF2.containsKey(usuario)){
                    // Clears the lists but keeps the entry, so case 4 afterwards returns an empty
                    // container rather than null; case 7 removes the entry itself.
                    arregloCF2.get(usuario).getListalinked().clear();
                }
                return null;


            case 6:
                it= arregloCF2.entrySet().iterator();
                while(it.hasNext()){
                   Map.Entry<UsuarioWS, DataDocReferenciados> entry= it.next();
                   if(usuarioStr.toUpperCase().equals(entry.getKey().getNombre()))
                    return entry.getValue().obtenerUltimo(entry.getKey().isContabilizarxbloque());
                }
                return null;
            case 7:
                if(arregloCF2.containsKey(usuario)){
                    arregloCF2.remove(usuario);
                }
                return null;
                
        }
     return null;
    }

    /**
     * Same case numbers and behaviour as datosArregloCF2 but on arregloB2, with B2 in the log
     * text; keep both switches in step when changing one.
     */
    public synchronized Object datosArregloB2(int caso, UsuarioWS usuario, List<jpa.emp.Tcomprobante> cfdis,String usuarioStr) {
        switch(caso){
            case 1:
                //EXISTE USUARIO?
                if(arregloB2.containsKey(usuario)){
                    arregloB2.get(usuario).agregarLista(cfdis,usuario.isContabilizarxbloque());
                    Bitacora.getUnicaInstancia().escribeLog("YA EXISTIA USUARIO: "+usuario.getNombre()+" AGREGO UN COMPROBANTE A B2");
                }else{
                    //ES NUEVO USUARIO
                    DataDocReferenciados data=new DataDocReferenciados();
                    data.agregarLista(cfdis,usuario.isContabilizarxbloque());
                    this.arregloB2.put(usuario, data);
                    Bitacora.getUnicaInstancia().escribeLog("ES NUEVO USUARIO: "+usuario.getNombre()+" AGREGO UN COMPROBANTE A B2");
                }
                return null;
            case 2:
                if(arregloB2.containsKey(usuario))
                  return arregloB2.get(usuario).obtenerUltimo(usuario.isContabilizarxbloque());
                else
                  return null;
            case 3:
                Iterator<Map.Entry<UsuarioWS, DataDocReferenciados>> it= arregloB2.entrySet().iterator();
                while(it.hasNext()){
                   Map.Entry<UsuarioWS, DataDocReferenciados> entry= it.next();
                   if(usuarioStr.toUpperCase().equals(entry.getKey().getNombre()))
                    return entry.getKey();

                }
                return null;

            case 4:
                return arregloB2.get(usuario);

            case 5:
                if(arregloB2.containsKey(usuario)){
                    arregloB2.get(usuario).getListalinked().clear();
                }
                return null;


            case 6:
                it= arregloB2.entrySet().iterator();
                while(it.hasNext()){
                   Map.Entry<UsuarioWS, DataDocReferenciados> entry= it.next();
                   if(usuarioStr.toUpperCase().equals(entry.getKey().getNombre()))
                    return entry.getValue().obtenerUltimo(entry.getKey().isContabilizarxbloque());
                }
                return null;
            case 7:
                if(arregloB2.containsKey(usuario)){
                    arregloB2.remove(usuario);
                }
                return null;
                
        }
     return null;
    }



    /**
     * The name shown is the receptor's when getEmitidoRecibido() is true and the emisor's
     * otherwise; a null folio prints as "S/F". The result has the form "(F. S/F por $<total> de
     * <name>) " with a trailing space.
     */
    public String armaDataMostrar(jpa.emp.Tcomprobante comp){
         String dataMostrar="";
         if(comp.getEmitidoRecibido())
             dataMostrar="(F. "+(comp.getFolio() != null ? comp.getFolio() : "S/F")+" por $"+comp.getTotal().toString()+" de "+comp.getIdreceptor().getNombre()+") ";
         else
             dataMostrar="(F. "+(comp.getFolio() != null ? comp.getFolio() : "S/F")+" por $"+comp.getTotal().toString()+" de "+comp.getIdemisor().getNombre()+") ";
     return dataMostrar;
    }


    /**
     * Calls the synchronized datosArreglo methods through the singleton while holding this
     * instance's lock, which works because Java monitors are reentrant.
     */
    public synchronized void actualizaListasPresentacion(UsuarioWS usuario){
        // New lists replace the old ones rather than clearing them, so a list returned earlier by
        // getListacf2b keeps its previous rows.
        this.listacf2b=new ArrayList();
        this.listab2b=new ArrayList();
        DataDocReferenciados dataDocs=(DataDocReferenciados) SingletonCF2.getSingletonObject().datosArregloCF2(4, usuario, null, null);
        if( dataDocs != null ){
            int num=0;
            String nombrepoliza;
            for(List<jpa.emp.Tcomprobante> lcomp : dataDocs.getListalinked() ){
                // Inner lists are numbered in order from 1. Skipped rows still use up a number:
                // with three lists whose second has only getXmlexist()==0 rows, the visible names
                // are LISTA 1 and LISTA 3.
                nombrepoliza = "LISTA "+(num+1);
                ++num;
                for(jpa.emp.Tcomprobante encabezado : lcomp ){
                    PolizaBean pol= new PolizaBean();
                    pol.setNombrepoliza(nombrepoliza);
                    pol.setStringcf2( this.armaDataMostrar(encabezado) );
                    // The bean is built before this test, so rows with getXmlexist() equal to 0
                    // are simply dropped.
                    if( encabezado.getXmlexist() != 0 ){
                        this.listacf2b.add( pol );
                    }
                }
            }
        }
        //obteniendo de B2
        dataDocs=(DataDocReferenciados) SingletonCF2.getSingletonObject().datosArregloB2(4, usuario, null, null);
        if( dataDocs != null ){
            int num=0;
            String nombrepoliza;
            for(List<jpa.emp.Tcomprobante> listaPol : dataDocs.getListalinked() ){
                nombrepoliza = "LISTA "+(num+1);
                ++num;
                for(jpa.emp.Tcomprobante encabezado : listaPol ){
                    PolizaBean pol= new PolizaBean();
                    pol.setNombrepoliza(nombrepoliza);
                    // B2 rows fill only the stringb2 field, while CF2 rows fill only stringcf2.
                    pol.setStringb2( this.armaDataMostrar( encabezado ) );
                    if( encabezado.getXmlexist() != 0 ){
                        this.listab2b.add( pol );
                    }
                }
            }
        }
    }


     /**
      * Opens a JDBC connection for each call. A non-numeric empresa, a missing configuration or a
      * query failure is logged, and the empty list created above is returned.
      */
     public List<PolizasCF2> nextByFolioSerie(String folioserie,String empresa){
        List<PolizasCF2> lista_pol=new ArrayList();
        TelsaZa jdbc=null;
        try{
            //SE OBTIENE LA CONGIGURACION PARA LA EMPRESA EN CUESTION (ID)
            ConexionDB conn = ConexionComun.getSingletonObject().getConexionAllDB_1( new Integer( empresa ) );
            //SE ABRE LA CONEXION JDBC
            jdbc= new TelsaZa(conn);
            jdbc.setConnection();
            lista_pol= new GeneraPolizasCFD().getPolizaByFolioSerie(jdbc,folioserie);
          }catch(Exception e){
              Bitacora.getUnicaInstancia().escribeError("[SingletonCF2] - nextByFolioSerie - Ha ocurrido un error al obtener la lista de comprobantes. Detalle:");
              e.printStackTrace();
              Bitacora.getUnicaInstancia().escribeError(e.toString());
          }finally{
              // jdbc stays null if the TelsaZa constructor threw, so there is nothing to close.
              if( jdbc != null ){
                    jdbc.closeConnection();
              }
          }
        return lista_pol;
    }

     /**
      * Draws from idEmpresa to idEmpresa+9999 (5 to 10004 for idEmpresa 5) and draws again while
      * any registered controller's facade already reports that key through getMiKey.
      */
     private int generaKeyTemp(int idEmpresa){
        int keyTemp;
        boolean enUso;
        do{
            keyTemp = new Random().nextInt(10000) + idEmpresa;
            enUso = false;
            for(TcomprobanteController c : hMapTcomprobanteControllerDB_1.values()){
                if( Integer.valueOf(keyTemp).equals( c.getCprov().getTcompservice().getTcfacade().getMiKey() ) ){
                    enUso = true;
                }
            }
        }while(enUso);
        return keyTemp;
     }

     /**
      * Only removes the connection registered under the controller's key; the controller stays in
      * the map. An unknown idEmpresa does nothing.
      */
     public void closeEM(int idEmpresa) throws Exception{
        TcomprobanteController tcompControl=null;
            tcompControl=hMapTcomprobanteControllerDB_1.get(idEmpresa);
            if( tcompControl != null ){
                ManagerConexion.getSingletonObject().eliminaMiConexionBD1( tcompControl.getCprov().getTcompservice().getTcfacade().getMiKey() );
            }
     }





    /**
     * Controllers are created on first use, the XML and then the optional PDF are loaded, the
     * per-document statuses are turned into a message, and either a Base64 CSV or the UUID is
     * returned. Exceptions inside the try come back as an error ObjResponse instead of being
     * thrown.
     */
    public synchronized ObjResponse utilizarTcompControl(Integer idEmpresa,byte[] xml,byte[] pdf,boolean bValida,boolean regresaCSV) throws Exception {
        TcomprobanteController tcompControl=null;
        try{
            tcompControl = hMapTcomprobanteControllerDB_1.get(idEmpresa);
            ConexionDB configConn = ConexionComun.getSingletonObject().getConexionAllDB_1( idEmpresa );
            if( tcompControl == null ){
                //SI NO EXISTE TCOMPCONTROLLER SE CREA UNO PARA LA BASE DE DATOS DE LA EMPRESA
                int keyTemp = generaKeyTemp( idEmpresa );
                Bitacora.getUnicaInstancia().escribeLog("keyTemp de utilizarTcompControl->"+keyTemp);
                if( configConn != null ){
                    //REALIZA LA CONEXION Y LA PERSISTE
                    int keyDB= configConn.getKeyDB();
                    //REALIZA LA CONEXION EN MEMORIA
                    EntityManager em =  new ConexionFactory( configConn ).getNewEntity( );
                    //PERSISTIMOS LA BASE
                    ManagerConexion.getSingletonObject().putConexion_BD1(keyTemp, new ConexionEntity( em , keyDB) );
                    // keyTemp is both the ManagerConexion key and the value passed to the
                    // controller, which generaKeyTemp and closeEM later read back through
                    // getMiKey.
                    tcompControl=new TcomprobanteController(keyTemp,configConn.getRfcEmpresa());
                    //AGREGAMOS A UNA TABLA DE REFERENCIA PARA LUEGO PODER CERRAR LAS CONEXIONES SIN HABER CERRADO EL DATABASE
                    hMapTcomprobanteControllerDB_1.put( idEmpresa , tcompControl );
                }else{
                    // Caught by the catch below and returned to the caller as an error ObjResponse
                    // with this message.
                    throw new Exception("El id: "+idEmpresa+" de la Empresa no es de Documentos Digitales.");
                }

            }

            tcompControl.setValidaXML(bValida);
            // The XML must be loaded before generarAplicacion builds the application from
            // getAux(); the PDF is added only afterwards.
            tcompControl.cargaXlPdfs("1.XML" , xml, true, true);
            //generando archivo principal y los temporales
            tcompControl.getEmapp().generarAplicacion( tcompControl.getAux() );
            if( pdf!=null){
                 tcompControl.cargaXlPdfs("1.PDF" , pdf, true, true );
            }
            String alerta="";
            // alerta keeps the message of the last document with status 0, 1 or 2; for statuses
            // [1, 0] it ends as the status-0 text. Status 3 stops at once with an error response,
            // and other values leave alerta unchanged.
            for(DocsImportados doc : tcompControl.getImportsXML()){
                switch(doc.getEstatus())
                {
                   case 0:
                      alerta=" No está timbrado no se puede importar.";
                      break;
                   case 1:
                       alerta=" Ya había sido importado.";
                      break;
                   case 2:
                       alerta=doc.getMsjError();
                      break;
                   case 3:
                      return new ObjResponse(doc.getMsjError() , true);
                }
            }

            // In CSV mode the UUID is the third constructor argument; otherwise the UUID is the
            // first and alerta the third.
            if( regresaCSV ){
                String resp = new MetodosGenerales().armarPolizasCF2( tcompControl.getAux() ).construyeString(configConn);
                resp = Base64.encode(resp);
                return new ObjResponse(resp  ,false , tcompControl.getAux().getUuid() );
            }else{
                //XML IMPORTADO SATISFACTORIAMENTE
                return new ObjResponse( tcompControl.getAux().getUuid() ,false , alerta);
            }
        }catch( Exception e ){
                e.printStackTrace();
                Bitacora.getUnicaInstancia().escribeError("[SingletonCF2] -> utilizarTcompControl >> "+e.toString() );
                //MENSAJE PARA USUARIO A PANTALLA
                return new ObjResponse("Excepcion Poco Esperada: "+e.getMessage(), true);
        }
        finally{
            // Runs after either return, but each ObjResponse has already read getAux().getUuid(),
            // so clearing aux here does not affect the reply.
            if( tcompControl != null ){
                tcompControl.eliminaTempImportCF2();
                tcompControl.setAux(null);
            }
        }
    }

    /**
     * Uses the same lazy controller creation as utilizarTcompControl but only inserts a PDF for
     * the given uuid in offline mode. A null pdf skips the insert and still returns success.
     */
    public synchronized ObjResponse utilizarTcompControlInsertaPDF(Integer idEmpresa , byte[] pdf , String uuid) throws Exception{
            TcomprobanteController tcompControl=null;
            try{
                tcompControl = hMapTcomprobanteControllerDB_1.get(idEmpresa);
                ConexionDB configConn = ConexionComun.getSingletonObject().getConexionAllDB_1( idEmpresa );
                if( tcompControl == null ){
                    //SI NO EXISTE TCOMPCONTROLLER SE CREA UNO PARA LA BASE DE DATOS DE LA EMPRESA
                    int keyTemp = generaKeyTemp( idEmpresa );
                    Bitacora.getUnicaInstancia().escribeLog("keyTemp de utilizarTcompControl->"+keyTemp);
                    if( configConn != null ){
                        //REALIZA LA CONEXION Y LA PERSISTE
                        int keyDB= configConn.getKeyDB();
                        //REALIZA LA CONEXION EN MEMORIA
                        EntityManager em =  new ConexionFactory( configConn ).getNewEntity( );
                        //PERSISTIMOS LA BASE
                        ManagerConexion.getSingletonObject().putConexion_BD1(keyTemp, new ConexionEntity( em , keyDB) );
                        tcompControl=new TcomprobanteController(keyTemp,configConn.getRfcEmpresa());
                        //AGREGAMOS A UNA TABLA DE REFERENCIA PARA LUEGO PODER CERRAR LAS CONEXIONES SIN HABER CERRADO EL DATABASE
                        hMapTcomprobanteControllerDB_1.put( idEmpresa , tcompControl );
                    }else{
                        throw new Exception("El id: "+idEmpresa+" de la Empresa no es de Documentos Digitales.");
                    }

                }
                 tcompControl.setOffLine(true);
                 if( pdf != null ){
                    tcompControl.insertaSoloPDF(uuid, pdf);
                 }
                return new ObjResponse( tcompControl.getAux().getUuid() ,false , "");
            }catch( Exception e ){
                    e.printStackTrace();
                    Bitacora.getUnicaInstancia().escribeError("[SingletonCF2] -> utilizarTcompControlInsertaPDF >> "+e.toString() );
                    //MENSAJE PARA USUARIO A PANTALLA
                    return new ObjResponse("Excepcion Poco Esperada: "+e.getMessage(), true);
            }
            finally{
                if( tcompControl != null ){
                    // Calls eliminaTempImport, not the eliminaTempImportCF2 used by
                    // utilizarTcompControl, before clearing aux.
                    tcompControl.eliminaTempImport();
                    tcompControl.setAux(null);
                }
            }
    }





    /**
     * @return the listacf2b
     */
    public List<PolizaBean> getListacf2b() {
        // Returns the list object itself, which the next actualizaListasPresentacion call replaces
        // rather than updates.
        return listacf2b;
    }

    /**
     * @param listacf2b the listacf2b to set
     */
    public void setListacf2b(List<PolizaBean> listacf2b) {
        // Any list set here is discarded by the next actualizaListasPresentacion call.
        this.listacf2b = listacf2b;
    }

    /**
     * @return the listab2b
     */
    public List<PolizaBean> getListab2b() {
        return listab2b;
    }

    /**
     * @param listab2b the listab2b to set
     */
    public void setListab2b(List<PolizaBean> listab2b) {
        this.listab2b = listab2b;
    }



}
