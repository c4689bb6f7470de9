/*
 * Pairs a company group record with a permission flag.
 */
package jsf.vw;

import jpa.apl.VempresasGrupos;

public class ListaEmpresasBean{
    private boolean permitir;
    private VempresasGrupos empresa;

    public ListaEmpresasBean() {
        // A new instance starts as not permitted with an empty VempresasGrupos, so getEmpresa
        // returns an object until someone sets null.
        permitir = false;
        empresa = new VempresasGrupos();
    }

    public boolean isPermitir() {
        return permitir;
    }

    public void setPermitir(boolean permitir) {
        this.permitir = permitir;
    }

    public VempresasGrupos getEmpresa() {
        return empresa;
    }

    public void setEmpresa(VempresasGrupos empresa) {
        this.empresa = empresa;
    }

}
