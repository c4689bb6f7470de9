/*
 * Carries the result of one package download as three strings with plain accessors, which are
 * filled after the service's reply is read.
 */
package velmeVan;

/*
 * Esta clase representa el objeto DESCARGAR de las descargas
 */
public class Descargar {

    /**
     * paquete holds the Base64 text of the downloaded zip and is set only on an accepted
     * download; otherwise codEstatus and msgDescarga carry the SAT's refusal.
     */
    private String paquete;
    private String codEstatus;
    private String msgDescarga;

    public String getPaquete() {
        return paquete;
    }

    /**
     * Stores the text as given; nothing here decodes it or checks that it is valid Base64.
     */
    public void setPaquete(String paquete) {
        this.paquete = paquete;
    }

    public String getCodEstatus() {
        return codEstatus;
    }

    public void setCodEstatus(String codEstatus) {
        this.codEstatus = codEstatus;
    }

    public String getMsgDescarga() {
        return msgDescarga;
    }

    public void setMsgDescarga(String msgDescarga) {
        this.msgDescarga = msgDescarga;
    }

}
