/*
 * Immutable once built. The constructor routes the text into exactly one of data or msjError by
 * the error flag and turns every null into an empty string.
 */
package sistem.objects;

/**
 * Result of a SingletonCF2 import. An error keeps its text in msjError and leaves data empty; a
 * success keeps its text in data and leaves msjError empty. saldo carries the optional third
 * value (an alert or the uuid). No getter returns null.
 */
public class ObjResponse {

    private String data;
    private boolean error;
    private String msjError;
    private String saldo;

    public ObjResponse(String texto, boolean error) {
        this(texto, error, "");
    }

    public ObjResponse(String texto, boolean error, String saldo) {
        String valor = texto == null ? "" : texto;
        this.error = error;
        // For example new ObjResponse("Sin saldo", true) gives data "" and msjError "Sin saldo";
        // with false the two swap.
        this.data = error ? "" : valor;
        this.msjError = error ? valor : "";
        this.saldo = saldo == null ? "" : saldo;
    }

    public String getData() {
        return data;
    }

    public boolean isError() {
        return error;
    }

    public String getMsjError() {
        return msjError;
    }

    public String getSaldo() {
        return saldo;
    }
}
