/*
 * Servlet filter that passes a request only if it targets one of a few public paths or the session
 * holds a "control" object whose agent has a user id. Every other request is redirected to
 * /AdminWeb/web.xhtml. The public-path tests use the context path, servlet path and path info,
 * while the null test and the log line use the request URI. init and destroy do nothing.
 */
package servlet;

import ctrl.Control;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import utilidades.Bitacora;

/**
 * Clase: Filtro para validar cuando el usario trata de entrar a una direccion o alguna otra y verfifica
 *       que se tenga lo necesario para entrar a esa direccion	<br>
 */
public class LoginFilter implements Filter {

    public void init(FilterConfig filterConfig) throws ServletException {

    }

    /*A validar Entrada
     *	- Si c es NULL redirecciona al login
     *  - Si c.getvAgente() o c.getvAgente().getIdusuario() es nulo redirecciona al login
     *  - Entonces es un usuario Valido y puede continuar
     *  
     * * */
    public void doFilter(ServletRequest request, ServletResponse response,
                         FilterChain chain) throws IOException, ServletException {
        // The cast assumes an HTTP request; any other ServletRequest throws ClassCastException
        // here.
        HttpServletRequest httpSer = (HttpServletRequest) request;
        String path = httpSer.getRequestURI();
        // Rebuilt without the query string: for example, context /AdminWeb, servlet /faces and
        // path info /a.xhtml give "/AdminWeb/faces/a.xhtml".
        String ruta = httpSer.getContextPath() + httpSer.getServletPath()
                + (httpSer.getPathInfo() != null ? httpSer.getPathInfo() : "");

        /*Se valida a donde es lo que quiere entrar el cliente*/
        Bitacora.getUnicaInstancia().escribeLog("Validacion de LoginFilter desde ->" + path);
        if (path != null) {

            /*si es el servicio de amin que continue */
            if (ruta.startsWith("/AdminWeb/services/AdminCom")) {
                chain.doFilter(request, response);
                return;
            }

            /*si es donde se encuentra el login entonces que continue*/
            if (ruta.equals("/AdminWeb/web.xhtml")) {
                chain.doFilter(request, response);
                return;
            }

            // JSF resources must load before login so the login page can render.
            if (ruta.startsWith("/AdminWeb/javax.faces.resource/")) {
                chain.doFilter(request, response);
                return;
            }

            // Also a prefix test: "/AdminWeb/index.xhtml" and any other path beginning with
            // "/AdminWeb/index" pass.
            if (ruta.startsWith("/AdminWeb/index")) {
                chain.doFilter(request, response);
                return;
            }

            /*Se valida el c del usuario*/
            Control c = (Control) ((HttpServletRequest) request).getSession().getAttribute("control");
            Bitacora.getUnicaInstancia().escribeLog("c->" + c);

            if (c == null) {
                ((HttpServletResponse) response).sendRedirect("/AdminWeb/web.xhtml");
                return;
            }

            Bitacora.getUnicaInstancia().escribeLog("c.getvAgente()->" + c.getvAgente());

            // Both the agent and its user id must be non-null; a control object alone is not
            // enough.
            if (c.getvAgente() != null && c.getvAgente().getIdusuario() != null) {
                chain.doFilter(request, response);
                return;
            } else {
                ((HttpServletResponse) response).sendRedirect("/AdminWeb/web.xhtml");
                return;
            }
        } // si el Path es NULO entonces lo enviamos al inicio de nuevo al login
        else {
            ((HttpServletResponse) response).sendRedirect("/AdminWeb/web.xhtml");
            Bitacora.getUnicaInstancia().escribeLog("Llego hasta aka y tenia que haber redireccionado");
        }
    }

    public void destroy() {

    }


    /*COMPRROBAR QU E EL USUARIO EXISTA*/
    public boolean comprobacionLogin(ServletRequest request) {
        return true;
    }

    /*Comprueba que exista el control del usuario*/
    public boolean comprobacionAdmin(Control c) {
        if (c == null) {
            return false;
        }
        return true;
    }
}
