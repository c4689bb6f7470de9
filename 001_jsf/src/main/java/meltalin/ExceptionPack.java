/*
 * Checked exception that carries an error code, a message and, optionally, a related Throwable in
 * its own fields. Neither constructor passes them to Exception, so getMessage() and getCause()
 * stay null and callers must read getInfoError() and getTrows().
 */
package meltalin;

/**
 * esta clase es util para errores con los paquetes
 * ejemplo:
 * throw new ExceptionPack(12,"paquete incompleto");
 */
public class ExceptionPack extends Exception {

    private static final long serialVersionUID = 1L;
    private int clvError = 0;       
    private String infoError = "";
    private Throwable trows; 
    
    public ExceptionPack(int clvError, String infoError, Throwable trows){
        this.clvError=clvError;
        this.infoError=infoError;
        this.trows=trows;
    }//constructor

    /**
     * This form leaves trows null, so a handler must check getTrows() before using it.
     */
    public ExceptionPack(int clvError, String infoError){        
        this.clvError=clvError;
        this.infoError=infoError;        
    }
    
    public int getClvError() {
        return clvError;
    }

    public void setClvError(int clvError) {
        this.clvError = clvError;
    }

    public String getInfoError() {
        return infoError;
    }

    public void setInfoError(String infoError) {
        this.infoError = infoError;
    }

    public Throwable getTrows() {
        return trows;
    }

    public void setTrows(Throwable trows) {
        this.trows = trows;
    }
}
