/*
 * Builds a fake JSF request for tests. A Mockito FacesContext hands out real maps for the session,
 * request and attributes, and records every added FacesMessage. A mocked PrimeFaces RequestContext
 * records every script the code executes. iniciar installs both as the current instances for the
 * calling thread, and terminar removes them, so each test should pair the two calls.
 */
package testsupport;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

import org.primefaces.context.RequestContext;

/**
 * A JSF request for tests: a mocked FacesContext with a real session map, and a PrimeFaces
 * RequestContext that records the scripts the beans execute. The beans reach both through their
 * getCurrentInstance() calls, as in a page request.
 */
public final class Faces {

    private final Map<String, Object> sesion = new HashMap<>();
    private final Map<String, Object> peticion = new HashMap<>();
    private final Map<Object, Object> atributos = new HashMap<>();
    private final List<FacesMessage> mensajes = new ArrayList<>();
    private final List<String> ejecutados = new ArrayList<>();
    private final FacesContext contexto = mock(FacesContext.class);

    private Faces() {
        ExternalContext externo = mock(ExternalContext.class);
        when(externo.getSessionMap()).thenReturn(sesion);
        when(externo.getRequestMap()).thenReturn(peticion);
        // The parameter map is created once when the stub is set up, so every call returns the
        // same empty map.
        when(externo.getRequestParameterMap()).thenReturn(new HashMap<>());
        when(externo.getRequestContextPath()).thenReturn("/AdminWeb");
        when(contexto.getExternalContext()).thenReturn(externo);
        when(contexto.getAttributes()).thenReturn(atributos);
        when(contexto.getViewRoot()).thenReturn(new UIViewRoot());
        when(contexto.getApplication()).thenReturn(mock(Application.class));
        // Keeps only the message, argument 1, and drops the client id.
        doAnswer(i -> mensajes.add(i.getArgument(1))).when(contexto).addMessage(any(), any());
        RequestContext rc = mock(RequestContext.class);
        doAnswer(i -> ejecutados.add(i.getArgument(0))).when(rc).execute(anyString());
        // The FacesContext is installed first, because RequestContext.setCurrentInstance is handed
        // that same context.
        Instalador.poner(contexto);
        RequestContext.setCurrentInstance(rc, contexto);
    }

    public static Faces iniciar() {
        return new Faces();
    }

    public static void terminar() {
        RequestContext.releaseThreadLocalCache();
        Instalador.poner(null);
    }

    public FacesContext contexto() {
        return contexto;
    }

    public Map<String, Object> sesion() {
        return sesion;
    }

    public List<FacesMessage> mensajes() {
        return mensajes;
    }

    /** The texts of the messages added, summary and detail joined by ": ". */
    public List<String> textos() {
        List<String> t = new ArrayList<>();
        for (FacesMessage m : mensajes) {
            t.add(m.getSummary() + ": " + m.getDetail());
        }
        return t;
    }

    public List<String> ejecutados() {
        return ejecutados;
    }

    /**
     * Subclassing FacesContext gives access to its protected static setCurrentInstance. No
     * instance of it is ever made.
     */
    private abstract static class Instalador extends FacesContext {
        static void poner(FacesContext fc) {
            setCurrentInstance(fc);
        }
    }
}
