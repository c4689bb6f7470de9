/*
 * Test fixture that opens a signed-in session for one company and imports CFDI files into that
 * company's database. The constructor builds the faces context, opens the session, and empties the
 * company's persistence context. The import methods pass the XML to TcomprobanteController under
 * the key from llave(), then read the row back by the UUID taken from the XML. bean() and util()
 * wire controllers the way JSF would, against the mocked faces context. Each test must call
 * cierra() to end the faces context.
 */
package jsf.vw;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.when;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

import conexion.ManagerConexion;
import ctrl.Control;
import jpa.apl.VempresasGrupos;
import jpa.emp.Tcomprobante;
import jsf.emp.ComunicacionC2K;
import jsf.emp.TcomprobanteController;
import session.emp.TcomprobanteFacade;
import testsupport.BaseDatos;
import testsupport.Faces;
import vista.apoyo.UsuarioConfiguracion;

/**
 * A signed-in session (behind the licence check, as testsupport builds it) with a company open
 * and CFDIs of src/test/resources/cfdi imported into its database the way the desktop import
 * does it (TcomprobanteController offline: XML into the repository, rows through the facades).
 */
public final class EmpresaConCfdis {

    public final Faces faces;
    public final VempresasGrupos empresa;
    public final Control control;

    public EmpresaConCfdis(String rfc) throws Exception {
        // Faces is started before the session is opened, because BaseDatos.sesion signs in through
        // it.
        faces = Faces.iniciar();
        empresa = BaseDatos.empresa(rfc);
        control = BaseDatos.sesion(faces, empresa);
        control.setUserConfig(new UsuarioConfiguracion());
        // each test starts with an empty persistence context for the company
        ManagerConexion.getSingletonObject().eliminaMiConexionBD1(llave());
    }

    /** Key of the company's entity manager, as the facades compute it. */
    public int llave() {
        // The key is the hash code of the trimmed RFC, a dash and the group id; for example, RFC
        // "EMP990101AB1" in group 3 hashes the string "EMP990101AB1-3", so padding in the RFC
        // would give a different key.
        return (empresa.getRfc().trim() + "-" + empresa.getIdgrupoEmpresa()).hashCode();
    }

    /** Imports the CFDI (again, if present) and returns its row read back by UUID. */
    public Tcomprobante importa(String recurso) throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/cfdi/" + recurso)) {
            return importa(recurso, IOUtils.toByteArray(in));
        }
    }

    /** Imports the CFDI with this company as its issuer (the issuer RFC of the file replaced). */
    public Tcomprobante importaEmitido(String recurso) throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/cfdi/" + recurso)) {
            // Every occurrence of EMP990101AB1 in the file is replaced with this company's trimmed
            // RFC, so the same file can be imported as issued by any company.
            return importa(recurso, new String(IOUtils.toByteArray(in), StandardCharsets.UTF_8)
                    .replace("EMP990101AB1", empresa.getRfc().trim()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Imports the XML under that file name (again, if present) and returns its row, or null. */
    public Tcomprobante importa(String nombre, byte[] xml) throws Exception {
        new TcomprobanteController(llave(), empresa.getRfc().trim()).cargaXlPdfs(nombre, xml, true, false);
        // The returned row is the one read back by the UUID found in the XML, so a failed import
        // returns null.
        return busca(uuid(xml));
    }

    /** The UUID of the stamp of the XML. */
    public static String uuid(byte[] xml) {
        String texto = new String(xml, StandardCharsets.UTF_8);
        // The XML must contain a UUID=" attribute; the last one is used, and 6 is the length of
        // UUID=", so i is the first character of the value; for example, UUID="ab-1" gives "ab-1".
        int i = texto.lastIndexOf("UUID=\"") + 6;
        return texto.substring(i, texto.indexOf('"', i));
    }

    /** The row with that UUID as the database holds it now, or null. */
    public Tcomprobante busca(String uuid) {
        TcomprobanteFacade f = new TcomprobanteFacade();
        // The facade uses the session's key, so it reads the same company database the import
        // wrote to.
        f.iniciliza(control.getKey());
        Tcomprobante t = f.buscarExacto(uuid, "uuid");
        if (t != null) {
            // The refresh replaces any cached state with what the database holds now, so tests see
            // deletions and changes made through other paths.
            f.refresh(t);
        }
        return t;
    }

    /** Makes the bean reachable by its EL name, as JSF would resolve it. */
    public <T> T bean(String nombre, T bean) {
        // The bean is stored in the session map and also returned by evaluateExpressionGet for
        // "#{name}" with any context and any type, which is how the controllers look each other
        // up.
        faces.sesion().put(nombre, bean);
        when(faces.contexto().getApplication().evaluateExpressionGet(any(), eq("#{" + nombre + "}"), any())).thenReturn(bean);
        return bean;
    }

    public ComprobanteProvider proveedor() {
        return new ComprobanteProvider();
    }

    /** utilController with what JSF injects into it. */
    public UtilController util(ComprobanteProvider cprov, ComunicacionC2K com) {
        // The same ComprobanteProvider is given to both the service and the controller, so both
        // work on the same data.
        UtilService us = new UtilService();
        us.setCprov(cprov);
        UtilController u = new UtilController();
        u.setUtilservice(us);
        u.setCprov(cprov);
        u.setComC2k(com);
        return u;
    }

    public void cierra() {
        Faces.terminar();
    }
}
