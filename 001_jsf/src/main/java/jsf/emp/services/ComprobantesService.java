/*
 * Holds one instance each of many entity facades plus an IdentificaInflaXml, all created with the
 * object. The key constructor builds identifica with key and calls iniciliza(key) only on
 * ejbFacade, ejbtcf, ejbtpf, ejbtdof, ejbtpef and ejbtrff; the other facades are left as created.
 * Only ejbFacade is exposed, through its getter and setter.
 */
package jsf.emp.services;

import core.cfdis.IdentificaInflaXml;

import session.emp.TaddendaFacade;
import session.emp.TcfdiRelacionadosFacade;
import session.emp.TcomplementoFacade;
import session.emp.TcomplementoconceptoFacade;
import session.emp.TcomprobanteFacade;
import session.emp.TcomprobantesRelacionadosFacade;
import session.emp.TconceptosFacade;
import session.emp.TcuentapredialFacade;
import session.emp.TdetallePagosFacade;
import session.emp.TdomicilioFacade;
import session.emp.TinfoaduaneraFacade;
import session.emp.TnominaFacade;
import session.emp.TnominareceptorFacade;
import session.emp.TpagosFacade;
import session.emp.TpartesFacade;
import session.emp.TpercepcionesdeduccionesFacade;
import session.emp.TpersonasFacade;
import session.emp.TproductosFacade;
import session.emp.TregimenfiscalFacade;
import session.emp.TrelacionadosFacade;

public class ComprobantesService {
    /**
     * Stays null when the no-argument constructor is used.
     */
    private IdentificaInflaXml identifica=null;
    private TcomprobanteFacade ejbFacade = new TcomprobanteFacade();
    private TconceptosFacade ejbtcf = new TconceptosFacade();
    private TproductosFacade ejbtpf = new TproductosFacade();
    private TdomicilioFacade ejbtdof = new TdomicilioFacade();
    private TpersonasFacade ejbtpef = new TpersonasFacade();
    private TregimenfiscalFacade ejbtrff = new TregimenfiscalFacade();
    private TinfoaduaneraFacade ejbtiaf = new TinfoaduaneraFacade();
    private TcuentapredialFacade ejbtcpf = new TcuentapredialFacade();
    private TcomplementoFacade ejbtcomf = new TcomplementoFacade();
    private TaddendaFacade ejbtaf = new TaddendaFacade();
    private TpartesFacade ejbtptesf = new TpartesFacade();
    private TnominaFacade ejbtnf = new TnominaFacade();
    private TpagosFacade ejbtpagf = new TpagosFacade();
    private TdetallePagosFacade ejbtdpf = new TdetallePagosFacade();
    private TcfdiRelacionadosFacade ejbtcrf = new TcfdiRelacionadosFacade();
    private TcomplementoconceptoFacade ejbtccf = new TcomplementoconceptoFacade();
    private TpercepcionesdeduccionesFacade ejbtpdf = new TpercepcionesdeduccionesFacade();
    private TnominareceptorFacade ejbtnrf = new TnominareceptorFacade();
    private TrelacionadosFacade ejbtrf = new TrelacionadosFacade();
    private TcomprobantesRelacionadosFacade ejbtcomrf= new TcomprobantesRelacionadosFacade();
    
    /**
     * Leaves identifica null and calls iniciliza on no facade.
     */
    public ComprobantesService(){
        
    }
    
    public ComprobantesService(int key){
        identifica = new IdentificaInflaXml(key);
        ejbFacade.iniciliza(key);
        ejbtcf.iniciliza(key);
        ejbtpf.iniciliza(key);
        ejbtdof.iniciliza(key);
        ejbtpef.iniciliza(key);
        ejbtrff.iniciliza(key);
        
    }

    /**
     * Returns the facade left by the constructor or by setEjbFacade; it has had iniciliza called
     * only if the key constructor was used or the caller did so.
     */
    public TcomprobanteFacade getEjbFacade() {
        return ejbFacade;
    }

    /**
     * Replaces the facade; this class calls no iniciliza on the one passed in.
     */
    public void setEjbFacade(TcomprobanteFacade ejbFacade) {
        this.ejbFacade = ejbFacade;
    }
    
    
    
}
