/*
 * Serializable holder for a policy name and two other text fields.
 */
package jsf.vw;

import java.io.Serializable;

public class PolizaBean implements Serializable {

    private static final long serialVersionUID = 5703100350724247465L;

    private String  nombrepoliza;
    private String  stringcf2;
    private String  stringb2;

    public PolizaBean() {
        // All three fields start as empty strings, so each getter returns "" rather than null
        // until a setter changes it.
        this.nombrepoliza="";
        this.stringcf2="";
        this.stringb2="";
    }

    public String getNombrepoliza() {
        return nombrepoliza;
    }

    public void setNombrepoliza(String nombrepoliza) {
        this.nombrepoliza = nombrepoliza;
    }

    public String getStringcf2() {
        return stringcf2;
    }

    public void setStringcf2(String stringcf2) {
        this.stringcf2 = stringcf2;
    }

    public String getStringb2() {
        return stringb2;
    }

    public void setStringb2(String stringb2) {
        this.stringb2 = stringb2;
    }

}
