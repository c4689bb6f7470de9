/*
 * Serializes an INTERFAZ with SerializacionXML2, parses that text back into a DOM, and hands the
 * root's first child element to the Tarea class named by its tag. Each task class reads its node
 * with the DOM helpers at the end of this class and writes into the one Respuesta passed along.
 * The statistic overloads only format one line per call and append it to a file.
 */
package com.c2k.core;

import com.c2k.interfaz.INTERFAZ;
import com.c2k.meltalin.ExceptionPocoEsperada;
import com.c2k.serilizacion.SerializacionXML2;
import com.c2k.utils.log.Bitacora;
import com.talrerel.CTConstantes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import pojos.PControl;
import pojos.PInfo;
import pojos.PValidate;

/**
 * The task engine ("motor de carga") of the application. run(INTERFAZ) carries out the task the
 * document holds (VALIDAR, MAIL, PUBLICAR, LISTANEGRA or COMUNICADOCSDIGS) and answers the
 * RESPUESTA document as XML text. The run overloads for PInfo, PControl and PValidate record a
 * usage statistic.
 * <p>
 * Settings (system property, else environment variable, else default):
 * <ul>
 * <li>c2k.estadisticos.archivo / C2K_ESTADISTICOS_ARCHIVO: file the statistics are appended to,
 * default estadisticos.txt in the working directory</li>
 * <li>the settings of each task: see TareaValidar, TareaCorreo, TareaPublicar, TareaListaNegra
 * and TareaContrato</li>
 * </ul>
 */
public class SingletonTareas {

    /**
     * Created lazily under the class lock by getUnicaInstancia; the instance holds no fields, so
     * all work lives in the run methods and statics.
     */
    private static SingletonTareas unica;

    private SingletonTareas() {
    }

    public static synchronized SingletonTareas getUnicaInstancia() {
        if (unica == null) {
            unica = new SingletonTareas();
        }
        return unica;
    }

    /**
     * @return the RESPUESTA document as XML. Failures of the task itself are in its GENERAL or
     *         DOCUMENTO errors.
     * @throws ExceptionPocoEsperada if the task cannot be read.
     */
    public String run(INTERFAZ tarea) throws ExceptionPocoEsperada {
        Element raiz;
        try {
            // The round trip through text lets the task classes read plain DOM elements. Any
            // failure here other than ExceptionPocoEsperada is wrapped with number 0.
            String xml = new SerializacionXML2().SerializaINTERFAZ(tarea);
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            raiz = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (ExceptionPocoEsperada e) {
            throw e;
        } catch (Exception e) {
            throw new ExceptionPocoEsperada(0, "No fue posible leer la tarea: " + e, e);
        }
        Respuesta r = new Respuesta();
        // Only the first element child is run; text, comments and any later elements under the
        // root are ignored.
        Element nodo = primerHijo(raiz);
        // An empty root is reported inside the answer with number 1 rather than thrown.
        if (nodo == null) {
            r.error(1, "INTERFAZ", "La tarea no trae ningún nodo que ejecutar.");
            return r.xml();
        }
        Bitacora.escribeLog("[SingletonTareas] tarea " + nodo.getTagName());
        // Tags are matched case-sensitively; an unknown one gives GENERAL ERROR number 1 with
        // process INTERFAZ.
        switch (nodo.getTagName()) {
            case "VALIDAR":
                TareaValidar.ejecuta(nodo, r);
                break;
            case "MAIL":
                TareaCorreo.ejecuta(nodo, r);
                break;
            case "PUBLICAR":
                TareaPublicar.ejecuta(nodo, r);
                break;
            case "LISTANEGRA":
                TareaListaNegra.ejecuta(nodo, r);
                break;
            case "COMUNICADOCSDIGS":
                TareaContrato.ejecuta(nodo, r);
                break;
            default:
                r.error(1, "INTERFAZ", "Tarea desconocida: " + nodo.getTagName());
        }
        return r.xml();
    }

    /**
     * Fields follow date and request type in this order: device, module, submodule, functionality,
     * system, version.
     */
    public void run(PInfo info, CTConstantes.SOLICITUDES_SOCKET solicitud) throws ExceptionPocoEsperada {
        registra(solicitud, info.getNUMERO_DISPOSITIVO(), info.getMODULO(), info.getSUBMODULO(),
                info.getFUNCIONALIDAD(), info.getSISTEMA(), info.getVERSION());
    }

    public void run(PControl control, CTConstantes.SOLICITUDES_SOCKET solicitud) throws ExceptionPocoEsperada {
        registra(solicitud, control.getSERIE(), control.getCONTROL(), String.valueOf(control.getTIPO()));
    }

    public void run(PValidate valida, CTConstantes.SOLICITUDES_SOCKET solicitud) throws ExceptionPocoEsperada {
        registra(solicitud, valida.getNUMERO_DISPOSITIVO(), valida.getSISTEMA(), valida.getVERSION());
    }

    /** Appends one line: date|solicitud|field|field... (a null field is written empty). */
    private static synchronized void registra(CTConstantes.SOLICITUDES_SOCKET solicitud, String... campos)
            throws ExceptionPocoEsperada {
        // The class lock on this method serializes appends from all threads so lines do not
        // interleave. E.g. fields "a|b" and null end the line with "|a b|".
        StringBuilder linea = new StringBuilder(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .append('|').append(solicitud);
        for (String c : campos) {
            // Pipes and newlines inside a field become spaces, so each record stays one line with
            // a fixed field count.
            linea.append('|').append(c == null ? "" : c.replace('|', ' ').replace('\n', ' '));
        }
        // The setting is read on every call, so changing it redirects the next line; a relative
        // path resolves against the working directory.
        File archivo = new File(Ajustes.valor("c2k.estadisticos.archivo", "C2K_ESTADISTICOS_ARCHIVO", "estadisticos.txt"));
        // The file is opened in append mode and closed after each line. A failure reaches the
        // caller of run as ExceptionPocoEsperada number 0.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(archivo, true), StandardCharsets.UTF_8)) {
            w.write(linea.append(System.lineSeparator()).toString());
        } catch (IOException e) {
            throw new ExceptionPocoEsperada(0, "No fue posible registrar el estadístico en " + archivo + ": " + e, e);
        }
    }

    static Element primerHijo(Element padre) {
        // Walking siblings and checking the node type skips the whitespace text nodes between
        // elements.
        for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The child elements of padre with that name, in document order. */
    static List<Element> hijos(Element padre, String nombre) {
        List<Element> l = new ArrayList<>();
        for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
            // The tag name must match exactly, including any prefix, since the default factory is
            // not namespace aware.
            if (n.getNodeType() == Node.ELEMENT_NODE && ((Element) n).getTagName().equals(nombre)) {
                l.add((Element) n);
            }
        }
        return l;
    }

    /** The first child element with that name, or null. */
    static Element hijo(Element padre, String nombre) {
        List<Element> l = hijos(padre, nombre);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The text of the first child element with that name, "" if it is missing. */
    static String texto(Element padre, String nombre) {
        Element e = hijo(padre, nombre);
        // Gives the text of all descendants, trimmed; an element that is present but empty also
        // gives "".
        return e == null ? "" : e.getTextContent().trim();
    }
}
