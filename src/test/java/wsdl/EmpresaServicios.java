/*
 * Wraps an EmpresaConCfdis for RFC SRV990101AB1, built fresh by each service test, which must call
 * cierra when done. xml rewrites a test CFDI resource so that this company appears in it, and
 * importa stores the rewritten file as EmpresaConCfdis does for the screens' company.
 */
package wsdl;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

import jpa.emp.Tcomprobante;
import jsf.vw.EmpresaConCfdis;

/**
 * The company the service tests work on, SRV990101AB1, kept apart from the screens' company: the
 * CFDIs of src/test/resources/cfdi are taken as issued by it (their issuer RFC replaced) and
 * imported the way EmpresaConCfdis imports them.
 */
public final class EmpresaServicios {

    public static final String RFC = "SRV990101AB1";

    public final EmpresaConCfdis e;

    public EmpresaServicios() throws Exception {
        e = new EmpresaConCfdis(RFC);
    }

    /** The company id as the desktop sends it to the services. */
    public String id() {
        return String.valueOf(e.empresa.getIdempresa());
    }

    /** The CFDI with this company as issuer. */
    public static byte[] xml(String recurso) throws Exception {
        try (InputStream in = EmpresaServicios.class.getResourceAsStream("/cfdi/" + recurso)) {
            // The text is read and written back as UTF-8, and every occurrence of EMP990101AB1 is
            // replaced, not only the issuer's.
            return new String(IOUtils.toByteArray(in), StandardCharsets.UTF_8).replace("EMP990101AB1", RFC).getBytes(StandardCharsets.UTF_8);
        }
    }

    /** Imports the CFDI (again, if present) and returns its row. */
    public Tcomprobante importa(String recurso) throws Exception {
        // Passes the resource name together with the rewritten bytes, so the stored comprobante
        // has this company's RFC.
        return e.importa(recurso, xml(recurso));
    }

    public void cierra() {
        e.cierra();
    }
}
