/*
 * Gives one lazily created shared instance with two helpers. getEmisor resolves the company
 * connection, reads the certificate and key rows over JDBC and closes what it opened.
 * agregaIgualparaB64 pads Base64 text to a multiple of four characters. The instance keeps no
 * state, so calls do not affect one another.
 */
package melbeVia;

import contexto.ConexionDB;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import meltalin.ExceptionDB;

import sistem.objects.Emisor;

import telsaZa.ConexionComun;
import telsaZa.TelsaZa;

/**
 * Reads the settings of a company for the screens. One shared instance.
 */
public class DatosApl {

    private static DatosApl singletonObject = null;

    private DatosApl() {
    }

    public static synchronized DatosApl getSingletonObject() {
        // synchronized keeps two first callers from each creating an instance.
        if (singletonObject == null) {
            singletonObject = new DatosApl();
        }
        return singletonObject;
    }

    /**
     * Builds the Emisor of company idEmpresa. conexion points at the company database; null looks
     * it up by id among the known companies (an unknown id throws IllegalArgumentException). The
     * RFC comes from that configuration, the CSD certificate and key from the company's
     * tparametros (archivoCert, archivoKey), left encoded as they are stored. The other settings
     * have no store in this database and stay null.
     */
    public Emisor getEmisor(Integer idEmpresa, ConexionDB conexion) throws ExceptionDB, SQLException {
        ConexionDB config = conexion != null ? conexion : ConexionComun.getSingletonObject().getConexionAllDB_1(idEmpresa);
        Emisor emisor = new Emisor();
        emisor.setRfc(config.getRfcEmpresa());

        TelsaZa jdbc = new TelsaZa(config);
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            jdbc.setConnection();
            ps = jdbc.getConn().prepareStatement("SELECT NOMBRE, VALORM FROM tparametros WHERE NOMBRE IN (?, ?)");
            ps.setString(1, "archivoCert");
            ps.setString(2, "archivoKey");
            rs = ps.executeQuery();
            while (rs.next()) {
                // Trimmed so a name padded with trailing spaces still matches; if a name occurs
                // twice, the last row read wins.
                String nombre = rs.getString(1).trim();
                if (nombre.equals("archivoCert")) {
                    emisor.setCertificado(rs.getString(2));
                } else {
                    emisor.setLlavePrivada(rs.getString(2));
                }
            }
        } finally {
            // Runs even when the query fails, closing the result set and the statement before the
            // connection.
            if (rs != null) {
                rs.close();
            }
            if (ps != null) {
                ps.close();
            }
            jdbc.closeConnection();
        }
        return emisor;
    }

    /**
     * Restores the "=" padding that stored Base64 text had removed: "QUJD" stays as it is, "QUI"
     * becomes "QUI=" and "QQ" becomes "QQ==". Null gives null.
     */
    public String agregaIgualparaB64(String texto) {
        if (texto == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(texto);
        // Adds at most three characters: "QUJDR", of length 5, becomes "QUJDR===".
        while (sb.length() % 4 != 0) {
            sb.append('=');
        }
        return sb.toString();
    }
}
