/*
 * Public class in package session that declares no members at all.
 */
package session;

public class ManejoContratos {
}
