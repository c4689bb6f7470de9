package pojos.comprobante;

/**
 * Element type of ComprobanteRS.aplicaciones. Nothing fills that list yet, so it carries no
 * values and serializes as an empty JSON array.
 */
public class AplicacionesRS {

}
