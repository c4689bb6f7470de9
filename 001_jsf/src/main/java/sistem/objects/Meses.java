/*
 * Builds the month choices as value/label pairs. getListMeses walks NOMBRES by index and turns
 * each index into the value, optionally putting the no-selection entry first. Each call returns a
 * new mutable list.
 */
package sistem.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the month filter. valor is the month number counted from 0 (January = "0"), the
 * same numbering as Calendar.MONTH and the MES column of tcomprobante; nombre is the label.
 */
public class Meses {

    /** Value of the "no month chosen" entry; the list screens refuse to search with it. */
    public static final String SIN_SELECCION = "--";

    /**
     * Order matters: the array index becomes the month value, so reordering would change what each
     * label searches for.
     */
    private static final String[] NOMBRES = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio",
        "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};

    private String valor;
    private String nombre;

    public Meses(String valor, String nombre) {
        this.valor = valor;
        this.nombre = nombre;
    }

    /**
     * The twelve months in calendar order. With conSeleccion true the list starts with the "--"
     * entry, the value the lazy models start with before a month is picked.
     */
    public static List<Meses> getListMeses(boolean conSeleccion) {
        List<Meses> lista = new ArrayList<>();
        if (conSeleccion) {
            lista.add(new Meses(SIN_SELECCION, SIN_SELECCION));
        }
        for (int i = 0; i < NOMBRES.length; i++) {
            // For example i = 0 gives ("0", "Enero") and i = 11 gives ("11", "Diciembre"); with
            // conSeleccion these sit at positions 1 and 12.
            lista.add(new Meses(String.valueOf(i), NOMBRES[i]));
        }
        return lista;
    }

    public String getValor() {
        return valor;
    }

    public String getNombre() {
        return nombre;
    }
}
