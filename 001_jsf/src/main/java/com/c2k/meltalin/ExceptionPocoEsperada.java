package com.c2k.meltalin;

/**
 *es una clase de excepcion un poco menos esperada
 * <br> ejemplo:
 * <br>throw new ExceptionPocoEsperada(123,"problemas con el include pagina");
 *<br> throw new ExceptionPocoEsperada(123,"problemas con el include pagina", null);
 */

public class ExceptionPocoEsperada extends Exception{
       private static final long serialVersionUID = 1L; 
        private int clvError=0;
        private String infoError="";
        /**
         * The cause is held only in this field, never passed to Exception, so getCause() stays
         * null and stack traces do not show it.
         */
        private Throwable trows; 
        /**
         * This form sets only the code and message, so trows stays null.
         */
        public ExceptionPocoEsperada(int numero, String mensaje){
            clvError=numero;
            infoError=mensaje;
        }
        
        
        //constructor
        public ExceptionPocoEsperada(int clvError, String infoError, Throwable trows){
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
