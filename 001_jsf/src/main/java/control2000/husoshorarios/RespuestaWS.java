/*
 * Gson maps the reply's ERROR object onto the nested ERROR class by field name, which is why the
 * field and the class keep the upper-case name.
 */
package control2000.husoshorarios;

/**
 * JSON reply of the administered-services query (consultaDatos), read with Gson:
 * {"ERROR":{"error":false,"mensaje":"..."}}. error true means the contract may not use the
 * service, and mensaje says why.
 */
public class RespuestaWS {

    private ERROR ERROR;

    public ERROR getERROR() {
        return ERROR;
    }

    public void setERROR(ERROR error) {
        this.ERROR = error;
    }

    /**
     * A reply without the ERROR object leaves getERROR null, so callers must check it before
     * reading error or mensaje.
     */
    public static class ERROR {

        private boolean error;
        private String mensaje;

        public boolean isError() {
            return error;
        }

        public void setError(boolean error) {
            this.error = error;
        }

        public String getMensaje() {
            return mensaje;
        }

        public void setMensaje(String mensaje) {
            this.mensaje = mensaje;
        }
    }
}
