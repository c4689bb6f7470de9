/*
 * Copies the key, short name and full name of one Tbncsat when the row is built, so the grid sees
 * the values as they were then and later changes to the entity never reach the row.
 */
package jsf.util;

import jpa.apl.Tbncsat;

/**
 * One row of the bank catalogue grid: the SAT bank key, its short name and its full name. The
 * grid filters and sorts by reading these fields by name.
 */
public class TbancosGrid {

    private Short clave;
    private String nombre;
    private String nombrecompleto;

    public TbancosGrid(Tbncsat banco) {
        this.clave = banco.getBncclv();
        this.nombre = banco.getNombre();
        this.nombrecompleto = banco.getNmbcmp();
    }

    public Short getClave() {
        return clave;
    }

    public String getNombre() {
        return nombre;
    }

    public String getNombrecompleto() {
        return nombrecompleto;
    }
}
