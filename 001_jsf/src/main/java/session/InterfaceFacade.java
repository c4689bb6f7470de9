/*
 * Contract with one method, iniciliza, taking an Integer key.
 */
package session;

public interface InterfaceFacade {

    public void iniciliza(Integer i);
}
