/*
 * Holds one document to publish. All four values come from the constructor, and only the PDF can
 * be set afterwards.
 */
package jsf.emp;

import java.io.File;

/**
 * One comprobante to publish in the Buzón Virtual: its alias (the key the mailbox files it
 * under), its type ("cfdi33", ...) and its XML and optional PDF files from the repository.
 */
public class BVDoc {

    private String alias;
    private String tipo;
    private File xml;
    private File pdf;

    public BVDoc(String alias, String tipo, File xml, File pdf) {
        this.alias = alias;
        this.tipo = tipo;
        this.xml = xml;
        this.pdf = pdf;
    }

    public String getAlias() {
        return alias;
    }

    public String getTipo() {
        return tipo;
    }

    public File getXml() {
        return xml;
    }

    public File getPdf() {
        return pdf;
    }

    /**
     * The PDF is the only value that can change after construction; it is null when there is none.
     */
    public void setPdf(File pdf) {
        this.pdf = pdf;
    }
}
