package clients;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
        String u = System.getProperty("c2k.listanegra.url");
        if (u == null || u.isEmpty()) {
            u = System.getenv("C2K_LISTANEGRA_URL");
        }
        this.url = u == null || u.isEmpty() ? "http://" + host + ":" + puerto + "/listanegra" : u;
    }

    public void setObjetoAltaRFC(AltaRFC objetoAltaRFC) {
        this.objetoAltaRFC = objetoAltaRFC;
    }

    /**
     * @throws IOException si el servicio no responde o responde un estado HTTP de error.
     */
    public ResponseAltaRFC altaRFCCliente() throws IOException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
        HttpURLConnection con = (HttpURLConnection) new URL(url + "/altaRFC").openConnection();
        con.setConnectTimeout(10000);
        con.setReadTimeout(30000);
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = con.getOutputStream()) {
            out.write(gson.toJson(objetoAltaRFC).getBytes(StandardCharsets.UTF_8));
        }
        int estado = con.getResponseCode();
        if (estado != 200) {
            InputStream err = con.getErrorStream();
            throw new IOException("El servicio de lista negra respondio HTTP " + estado
                    + (err == null ? "" : ": " + new String(lee(err), StandardCharsets.UTF_8)));
        }
        return gson.fromJson(new String(lee(con.getInputStream()), StandardCharsets.UTF_8), ResponseAltaRFC.class);
    }

    private static byte[] lee(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = i.read(buf)) > 0) {
                b.write(buf, 0, n);
            }
            return b.toByteArray();
        }
    }
}
