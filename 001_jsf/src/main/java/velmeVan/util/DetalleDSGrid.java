/*
 * Row model for a grid of synchronized packages. It is built either blank or from a Tpaquetessync
 * entity, turning coded fields into display text through MetodosGenerales. Every field is kept as
 * display text except the numeric key.
 */
package velmeVan.util;

import jpa.emp.Tpaquetessync;

import utilidades.MetodosGenerales;

public class DetalleDSGrid {
	private int key;
        private String uuid;
        private String tipocomprobante;
        private String estadoactual;
        private String estadoanterior;
        private String emitidorecibido;
        
        /**
         * Blank row: key 0 and empty strings, so a bound view shows no nulls.
         */
        public DetalleDSGrid(){
            key= 0;
            uuid="";
            tipocomprobante="";
            estadoactual="";
            estadoanterior="";
            emitidorecibido="";
        }
        /**
         * syn must not be null; each value is read once here, so later changes to the entity do
         * not show in the row.
         */
        public DetalleDSGrid(Tpaquetessync syn){
            // A new helper is created for each row, and it supplies both the voucher-type text and
            // the status text.
            MetodosGenerales gen= new MetodosGenerales();
            key= syn.getIdpaquetessync();
            uuid= syn.getUuidcfdi();
            tipocomprobante= gen.tipoComprobante(syn.getTipoComprobante());
            // The current and previous states go through the same status translation, so both
            // columns use the same wording.
            estadoactual= gen.getEstatusDetalleDescargaSync(syn.getEstadoactual());
            estadoanterior= gen.getEstatusDetalleDescargaSync(syn.getEstadoanterior());
            // A true value becomes EMITIDO and false becomes RECIBIDO.
            emitidorecibido= syn.getEmitidoRecibido() ? "EMITIDO" : "RECIBIDO";
        }

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getTipocomprobante() {
            return tipocomprobante;
        }

        public void setTipocomprobante(String tipocomprobante) {
            this.tipocomprobante = tipocomprobante;
        }

        public String getEstadoactual() {
            return estadoactual;
        }

        public void setEstadoactual(String estadoactual) {
            this.estadoactual = estadoactual;
        }

        public String getEstadoanterior() {
            return estadoanterior;
        }

        public void setEstadoanterior(String estadoanterior) {
            this.estadoanterior = estadoanterior;
        }

        public String getEmitidorecibido() {
            return emitidorecibido;
        }

        public void setEmitidorecibido(String emitidorecibido) {
            this.emitidorecibido = emitidorecibido;
        }
}
