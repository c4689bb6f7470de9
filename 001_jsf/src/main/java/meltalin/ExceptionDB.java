/*
 * Checked exception for the persistence layer that carries an error code, a message and a related
 * Throwable in its own fields. None of them reach the Exception superclass, so getMessage() and
 * getCause() return null and callers must use the getters here.
 */
package meltalin;

/**
 * esta clase sirve para dar infoError de la capa de persistencia<br>
 * ejemplo:<br>
 * throw new ExceptionDB(14,"error en proveedor",null);
 */
public class ExceptionDB extends Exception{
    private static final long serialVersionUID = 1L; 
    private int clvError=0;
    private String infoError="";
    /**
     * Set only through the constructor or setTrows and may be null, as in the class example.
     */
    private Throwable trows; 
    
    public ExceptionDB(int clvError, String infoError, Throwable trows){
        this.clvError=clvError;
        this.infoError=infoError;
        this.trows=trows;
    }//constructor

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
