/*
 * Plain data holder with no logic. Every field is a String with a getter and setter that store and
 * return the value as given, with no validation, trimming or null defaults, so a field that was
 * never set reads as null.
 */
package sistem.objects;

/**
 * Settings of one company as Control shows them: RFC, the stored CSD certificate and key, mail and
 * stamping credentials, theme and report columns. Values are kept exactly as stored (the
 * certificate and key stay encoded and encrypted).
 */
public class Emisor {

    /**
     * No format check is done on the RFC; any string, including an empty one, is accepted.
     */
    private String rfc;
    /**
     * Kept in its stored encoded form; nothing in this class decodes it.
     */
    private String certificado;
    /**
     * Stays encrypted here; nothing in this class decrypts it, so any code using the key must do
     * that itself.
     */
    private String llavePrivada;
    private String passCSD;
    private String userEmail;
    private String passEmail;
    private String emailEnvio;
    private String usuariosC2K;
    private String passTimbrado;
    private String passPubliacion;
    /**
     * Read back exactly as set; no default theme is applied when it is null.
     */
    private String theme;
    /**
     * One String holding the report columns; splitting or parsing it is left to whoever reads it.
     */
    private String colsFac;

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public String getCertificado() {
        return certificado;
    }

    public void setCertificado(String certificado) {
        this.certificado = certificado;
    }

    public String getLlavePrivada() {
        return llavePrivada;
    }

    public void setLlavePrivada(String llavePrivada) {
        this.llavePrivada = llavePrivada;
    }

    public String getPassCSD() {
        return passCSD;
    }

    public void setPassCSD(String passCSD) {
        this.passCSD = passCSD;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getPassEmail() {
        return passEmail;
    }

    public void setPassEmail(String passEmail) {
        this.passEmail = passEmail;
    }

    public String getEmailEnvio() {
        return emailEnvio;
    }

    public void setEmailEnvio(String emailEnvio) {
        this.emailEnvio = emailEnvio;
    }

    public String getUsuariosC2K() {
        return usuariosC2K;
    }

    public void setUsuariosC2K(String usuariosC2K) {
        this.usuariosC2K = usuariosC2K;
    }

    public String getPassTimbrado() {
        return passTimbrado;
    }

    public void setPassTimbrado(String passTimbrado) {
        this.passTimbrado = passTimbrado;
    }

    public String getPassPubliacion() {
        return passPubliacion;
    }

    public void setPassPubliacion(String passPubliacion) {
        this.passPubliacion = passPubliacion;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getColsFac() {
        return colsFac;
    }

    public void setColsFac(String colsFac) {
        this.colsFac = colsFac;
    }
}
