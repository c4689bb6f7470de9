/*
 * Pending selections are stored as a list of lists. agregarLista either opens a new inner list or
 * grows the last one, and obtenerUltimo drains them: either the newest inner list alone, or
 * everything flattened in order. The porBloque flag decides both how a selection is grouped on the
 * way in and how much comes out.
 */
package sistem.objects;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jpa.emp.Tcomprobante;

/**
 * The comprobantes one user has picked for CF2 or B2, kept as a list of lists. Accounting by
 * block keeps every selection as its own list (one poliza each); otherwise all picks go into a
 * single list. SingletonCF2 guards access with its own lock.
 */
public class DataDocReferenciados {

    /**
     * Each inner list is an ArrayList created here, so later additions never write into a caller's
     * list. The newest group is always the last element.
     */
    private LinkedList<List<Tcomprobante>> listalinked = new LinkedList<>();

    /**
     * porBloque true appends the selection as a new list at the end. porBloque false adds its
     * comprobantes to the last list, creating it when there is none. A null list adds nothing.
     */
    public void agregarLista(List<Tcomprobante> lista, boolean porBloque) {
        if (lista == null) {
            return;
        }
        if (porBloque || listalinked.isEmpty()) {
            // Copies the caller's list, so later addAll calls on the last group do not change a
            // list the caller still holds.
            listalinked.addLast(new ArrayList<>(lista));
        } else {
            listalinked.getLast().addAll(lista);
        }
    }

    /**
     * Takes the pending comprobantes out and returns them as a List of Tcomprobante. porBloque
     * true removes and returns only the last list; porBloque false removes every list and returns
     * their comprobantes joined in order. Returns null when nothing is pending.
     */
    public Object obtenerUltimo(boolean porBloque) {
        if (listalinked.isEmpty()) {
            return null;
        }
        if (porBloque) {
            return listalinked.removeLast();
        }
        List<Tcomprobante> todos = new ArrayList<>();
        for (List<Tcomprobante> lista : listalinked) {
            todos.addAll(lista);
        }
        listalinked.clear();
        return todos;
    }

    /**
     * Returns the live outer list, not a copy. Changes made through it affect what obtenerUltimo
     * returns.
     */
    public List<List<Tcomprobante>> getListalinked() {
        return listalinked;
    }
}
