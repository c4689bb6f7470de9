/*
 * Runs JPA queries over download-log entries against an EntityManager picked per company.
 * iniciliza must run first, because it derives the key from the session's company and hands the
 * key and EntityManager to the base facade.
 */
package velmeVan.services;

import conexion.ManagerConexion;

import ctrl.Control;

import java.util.List;

import javax.faces.context.FacesContext;

import jpa.emp.Tbitacoradescargas;

import session.AbstractFacade;

public class TbitacoradescargasFacade extends AbstractFacade<Tbitacoradescargas> {
    
    private Control c;
    
    public TbitacoradescargasFacade() {
        super(Tbitacoradescargas.class);
    }    
   
    @Override
    public void iniciliza(Integer key) {
        
        // Needs an active JSF request whose session map holds a Control under "control" with a
        // company set; otherwise a NullPointerException is thrown.
        c = (Control)FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
        // The key hashes the trimmed RFC, a dash and the group id: " ABC " with group 7 hashes
        // "ABC-7". Round-tripping through text keeps negative hashes intact.
        String hashDB1 = new StringBuilder().append(c.getvEmpresa().getRfc().trim()).append("-").append(c.getvEmpresa().getIdgrupoEmpresa().toString()).toString().hashCode()+"";
        // The argument is overwritten, so the caller's key has no effect.
        key =Integer.parseInt(hashDB1);    
        super.setMiKey(key);
        super.setEm(ManagerConexion.getSingletonObject().getEm1(key));  
        
    }
    
    @Override
    public List<Tbitacoradescargas> findAll(){
        
        return getEntityManager().createQuery("SELECT t FROM Tbitacoradescargas t ORDER BY t.fechasolicitud DESC").getResultList();
        
    }
    
    public List<Tbitacoradescargas> findSolExistentes(String fechainicial, String fechafinal, int tipoSol){
        
        String query="";
        
        // Type 3 matches any request type; any other value keeps only Descarga entries. Both sides
        // are cast to date, so only the day is compared.
        if(tipoSol == 3){
            
            query = "SELECT t FROM Tbitacoradescargas t WHERE cast(t.consultafechaini as date) = cast('"+escapaLiteral(fechainicial)+"' as date) AND "
                    + "cast(t.consultafechafin as date) = cast('"+escapaLiteral(fechafinal)+"' as date)";
            
        }else{
            
            query = "SELECT t FROM Tbitacoradescargas t WHERE cast(t.consultafechaini as date) = cast('"+escapaLiteral(fechainicial)+"' as date) AND "
                    + "cast(t.consultafechafin as date) = cast('"+escapaLiteral(fechafinal)+"' as date) AND t.tiposolicitud = 'Descarga'";
            
        }
        
        return getEntityManager().createQuery(query).getResultList();
        
    }
    
    //Duplica las comillas simples para que el valor no pueda cerrar el literal de la consulta.
    private static String escapaLiteral(String valor){
        // String.valueOf turns null into the text null; a'b becomes a''b.
        return String.valueOf(valor).replace("'", "''");
    }
    
}
