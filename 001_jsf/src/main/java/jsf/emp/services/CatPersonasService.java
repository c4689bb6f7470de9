/*
 * Wraps one TpersonasFacade, initialized with key at construction, and passes each query straight
 * through to it.
 */
package jsf.emp.services;

import java.util.List;

import jpa.emp.Tpersonas;

import session.emp.TpersonasFacade;

public class CatPersonasService {
    private TpersonasFacade pfacade = new TpersonasFacade();
    
    public CatPersonasService(int key){
        // The facade is initialized here, so every getter queries with the key given to the
        // constructor.
        pfacade.iniciliza(key);
    }
    
    public List<Tpersonas> getPersonas(String rfc){
        return pfacade.buscarTodosmenosYo(rfc);
    }
    
    public List<Tpersonas> getEmisores(){
        return pfacade.buscarAllEmisores();
    }
    
    public List<Tpersonas> getReceptores(){
        return pfacade.buscarAllReceptores();
    }
}
