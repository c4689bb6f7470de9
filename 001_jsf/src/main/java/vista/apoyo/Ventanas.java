/*
 * Pairs a panel name with a URL; equality and hashing depend only on nombrePanel, so two instances
 * with the same name but different URLs count as equal and hash alike.
 */
package vista.apoyo;

public class Ventanas  {
    private String nombrePanel;
    private String urlPanel;

    public Ventanas() {
    }

    public Ventanas(String nombrePanel, String urlPanel) {
        this.nombrePanel = nombrePanel;
        this.urlPanel = urlPanel;
    }

    public String getNombrePanel() {
        return nombrePanel;
    }

    public void setNombrePanel(String nombrePanel) {
        this.nombrePanel = nombrePanel;
    }

    public String getUrlPanel() {
        return urlPanel;
    }

    public void setUrlPanel(String urlPanel) {
        this.urlPanel = urlPanel;
    }

    /**
     * Returns 0 for a null name and otherwise the name's own hash, which keeps it consistent with
     * equals.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (nombrePanel != null ? nombrePanel.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof is false for null, so comparing with null returns false.
        if (!(object instanceof Ventanas)) {
            return false;
        }
        Ventanas other = (Ventanas) object;
        // Two null names count as equal; the URL is never compared.
        if ((this.nombrePanel == null && other.nombrePanel != null) || (this.nombrePanel != null && !this.nombrePanel.equals(other.nombrePanel))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "vista.apoyo.Ventanas[ nombrePanel=" + nombrePanel + " ]";
    }

}
