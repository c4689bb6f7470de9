package utilidades;

import java.lang.reflect.InvocationTargetException;
import jpa.emp.Tpersonas;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Clase para busqueda de metodos por la cual se envia el objeto y el nombre
 * del metodo que se quiere invocar y regresa el valor en una cadena.
 * Si el nombre contiene un punto, se toma la segunda parte del nombre y se
 * invoca sobre una nueva instancia de Tpersonas.
 */
public class FindMethods
{
    // el metodo por el cual se buscara el solicitado
    private Method metodo = null;
    
    /**
     * Funcion que devuelve el valor del metodo invocado como cadena.
     * Sin punto en el nombre, el metodo se invoca sobre el objeto recibido.
     * Con punto (por ejemplo info.getName), se invoca la parte despues del punto
     * sobre una nueva instancia de Tpersonas.
     * Los valores nulos, los tipos no soportados y los errores regresan cadena vacia;
     * las fechas se formatean como dd/MM/yyyy.
     * @param objeto objeto sobre el que se invoca el metodo
     * @param nombreMetodo nombre del metodo a invocar
     * @return el valor devuelto por el metodo en forma de cadena
     */
    public String getValue(Object objeto, String nombreMetodo)
    {
        try
        {
            // A name with a dot ignores objeto and invokes on a fresh Tpersonas built with its
            // no-argument constructor, so the value comes from that new instance.
            if(nombreMetodo.contains("."))
            {
                // The split is on a literal dot and only the segment after the first dot is used.
                // For example, info.getName.x invokes getName, and a name ending in a dot leaves
                // no second segment.
                String[] partes = nombreMetodo.split("\\.");
                Tpersonas  persona = new  Tpersonas();
                Class<?> tclass = persona.getClass();
                // getMethod finds only public methods without parameters, inherited ones included;
                // any other method ends in NoSuchMethodException and an empty string.
                metodo = tclass.getMethod(partes[1]);
                Object invocacion = metodo.invoke(persona);
                if(invocacion == null)
                    return "";
                /// buscamos el retorno de los tipos
                if(invocacion instanceof String)
                {
                    String regresa = (String) invocacion;
                    return regresa;
                }
                else
                if(invocacion instanceof Integer)
                {
                    Integer ent = (Integer) invocacion;
                    return ent+"";
                }
                else
                if(invocacion instanceof Double)
                {
                    Double ent = (Double) invocacion;
                    return ent+"";
                }
                else
                if(invocacion instanceof Boolean)
                {
                    Boolean ent = (Boolean) invocacion;
                    return ent+"";
                }
                else
                if(invocacion instanceof Short)
                {
                    Short ent = (Short) invocacion;
                    return ent+"";
                }
                else
                if(invocacion instanceof Character)
                {
                    Character ent = (Character) invocacion;
                    return ent+"";
                }  
                else
                if(invocacion instanceof Date)
                {
                    Date ent = (Date) invocacion;
                    // A new formatter is made per call because SimpleDateFormat keeps mutable
                    // state; the output is zero-padded day/month/four-digit year.
                    SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
                    return formato.format(ent);
                }
                // Any other non-null type, such as Long, Float or BigDecimal, yields an empty
                // string.
                return "";
            }
            else
            {
                // objeto must not be null on this path, because the NullPointerException is not
                // caught here.
                Class<?> tclass = objeto.getClass();
                metodo = tclass.getMethod(nombreMetodo);
                Object invocacion = metodo.invoke(objeto);
                if(invocacion == null)
                    return "";
                /// buscamos el retorno de los tipos
                if(invocacion instanceof String)
                {
                    String regresa = (String) invocacion;
                    return regresa;
                }
                else
                if(invocacion instanceof Integer)
                {
                    Integer ent = (Integer) invocacion;
                    return ent+"";
                }
                else
                if(invocacion instanceof Double)
                {
                    Double ent = (Double) invocacion;
                    return ent+"";
                }
                else
                if(invocacion instanceof Boolean)
                {
                    Boolean ent = (Boolean) invocacion;
                    return ent+"";
                }
                else
                if(invocacion instanceof Short)
                {
                    Short ent = (Short) invocacion;
                    return ent+"";
                }
                else
                if(invocacion instanceof Character)
                {
                    Character ent = (Character) invocacion;
                    return ent+"";
                }  
                else
                if(invocacion instanceof Date)
                {
                    Date ent = (Date) invocacion;
                    SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
                    return formato.format(ent);
                }    
                return "";
            }
        } 
        catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex)
        {
            // Reflection failures, including exceptions thrown inside the invoked method, are only
            // printed. The caller sees the same empty string as for a null result.
            ex.printStackTrace();
            return "";
        }
    }
}
