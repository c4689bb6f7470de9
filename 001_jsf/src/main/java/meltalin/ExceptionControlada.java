/*
 * Checked exception that carries a numeric error code and a message in its own fields. Both are
 * passed to the no-argument Exception constructor, so getMessage() returns null and callers read
 * the text through getInfoError().
 */
package meltalin;

/**
 * ejemplo:<br>
 * throw new ExceptionControlada(12,"Oh No, no encontre nada, problemas en el buscador");<br>
 */
public class ExceptionControlada extends Exception{
       /**
        * clvError and infoError start at 0 and an empty string, and the only constructor
        * overwrites both.
        */
       private static final long serialVersionUID = 1L; 
        private int clvError=0;
        private String infoError="";
        public ExceptionControlada(int numero, String mensaje){
            clvError=numero;
            infoError=mensaje;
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
	
}
