/*
 * Registers RFCs with the blacklist service. The constructor fixes the base url once, and
 * setObjetoAltaRFC stores the request in a field. altaRFCCliente then serialises that request with
 * Gson, posts it and parses the reply, so the request must be set before each call.
 */
package clients;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.c2k.core.Ajustes;

import java.io.IOException;

import pojos.altarfc.ln.AltaRFC;
import pojos.altarfc.ln.ResponseAltaRFC;

/**
 * Cliente del servicio de lista negra (69-B) para dar de alta los RFCs que un cliente quiere
 * vigilar: POST JSON de AltaRFC a &lt;url&gt;/altaRFC, responde JSON de ResponseAltaRFC (fechas
 * yyyy-MM-dd'T'HH:mm:ss).
 * <p>
 * La url es la de la propiedad del sistema c2k.listanegra.url (variable de ambiente
 * C2K_LISTANEGRA_URL); sin ella, http://&lt;host&gt;:&lt;puerto&gt;/listanegra con el host y puerto dados.
 */
public class BlackListClient {

    private final String url;
    private AltaRFC objetoAltaRFC;

    public BlackListClient(String host, int puerto) {
        this.url = Ajustes.valor("c2k.listanegra.url", "C2K_LISTANEGRA_URL", "http://" + host + ":" + puerto + "/listanegra");
    }

    public void setObjetoAltaRFC(AltaRFC objetoAltaRFC) {
        this.objetoAltaRFC = objetoAltaRFC;
    }

    /**
     * @throws IOException si el servicio no responde o responde un estado HTTP de error.
     */
    public ResponseAltaRFC altaRFCCliente() throws IOException {
        // The same date pattern writes the request and reads the reply, so dates travel in one
        // format both ways.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
        Ajustes.Envio r = Ajustes.post(url + "/altaRFC", "application/json", null, gson.toJson(objetoAltaRFC));
        // Any status other than 200, even another 2xx, becomes an IOException. Its message carries
        // the status, plus the body text when there is a body.
        if (r.estado != 200) {
            throw new IOException("El servicio de lista negra respondio HTTP " + r.estado
                    + (r.cuerpo == null ? "" : ": " + r.texto()));
        }
        return gson.fromJson(r.texto(), ResponseAltaRFC.class);
    }
}
