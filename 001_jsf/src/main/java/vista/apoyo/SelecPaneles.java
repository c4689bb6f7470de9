/*
 * Session-scoped JSF bean that keeps the list of tabs open in a PrimeFaces TabView and the
 * position of each one, and sizes the page's tables from the browser window. agregaPaneles adds a
 * tab or reselects one already open, and records a usage statistic only on first opening.
 * eliminaPanel and eliminaPanelAction remove a tab, release the session bean behind it through
 * CerrarSession, and shift the positions of later tabs down by one. guardaVentana turns the window
 * size into table heights, widths and rows per page. It also holds exporter hooks that colour the
 * XLS header and put a logo on the PDF, plus actions that throw on purpose.
 */
package vista.apoyo;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;

import ctrl.Control;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.faces.FacesException;
import javax.faces.application.ViewExpiredException;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;

import jsf.vw.DDConstantes;
import jsf.vw.DatabaseController;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.primefaces.component.tabview.Tab;
import org.primefaces.component.tabview.TabView;
import org.primefaces.context.RequestContext;
import org.primefaces.event.TabChangeEvent;
import org.primefaces.event.TabCloseEvent;

import pojos.PInfo;

import utilidades.CerrarSession;
import utilidades.RegistroEstadisticos;

@ManagedBean(name = "SelecPaneles")
@SessionScoped
public class SelecPaneles {

    /*Variables Generales de Tab View*/
    private List<Ventanas> lista;
    private List<Ventanas> listaDlg;
    /**
     * Maps each open Ventanas to its zero-based position in lista; agregaPaneles and the removal
     * methods keep it in step with lista.
     */
    private HashMap<Ventanas, Integer> indicePanel = new HashMap();
    private int actIndex = 0;
    /**
     * Starts at -1 from reinicia, so the first tab added gets position 0.
     */
    private Integer count; //Indice del ultimo panel abierto.
    /**
     * Position of the tab the view should show; set on add, on tab change, and after a removal.
     */
    private Integer index;
    /**
     * These size defaults hold only until guardaVentana overwrites them from the real window size.
     */
    private String tamPag = "";
    private float alturaPorcentaje = 94;
    private int alturaConsulta = 600;
    private int alturaDtBalCom = 500;

    private int filasLazy = 10;
    private int anchoLazy = 1000;

    private int anchoDual = 500;
    //resto de los tabs
    private String idDocAbrir = "-1";

    private float alturaDtAux1 = 0;
    private float alturaDtAux2 = 0;
    private float alturaDtAux3 = 0;
    private float alturaDtDiario = 0;

    private float alturaDtPolizas = 0;

    /**
     * Panel key used by eliminaPanel when it is called without a close event.
     */
    private String menuBorrar = "";

    /**
     * Three filter options, where the empty value stands for all types.
     */
    private SelectItem[] boxTipoComp;
    private CerrarSession cerrar;

    /**
     * If the session has no "control" attribute, a client script sends the browser to the start
     * page and the constructor returns before cerrar is created.
     */
    public SelecPaneles() {
        this.reinicia();
        //Iniciar los valores
        boxTipoComp = new SelectItem[3];
        boxTipoComp[0] = new SelectItem("", "Todos");
        boxTipoComp[1] = new SelectItem("I", "INGRESO");
        boxTipoComp[2] = new SelectItem("E", "EGRESO");

        FacesContext context = FacesContext.getCurrentInstance();
        Control c = (Control) context.getExternalContext().getSessionMap().get("control");
        if (c == null) {
            RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/web.xhtml','_self');");
            return;
        }
        this.cerrar = new CerrarSession();
    }

    /**
     * Setting count and index to -1 makes the next agregaPaneles call assign position 0.
     */
    public void reinicia() {
        this.lista = new ArrayList<Ventanas>();
        this.listaDlg = new ArrayList<Ventanas>();
        indicePanel = new HashMap<Ventanas, Integer>();
        count = -1;
        index = -1;
    }

    /**
     * With tabs at 0 and 1 (count 1), a new panel gets count 2 and index 2; reopening the first
     * panel only sets index back to 0 and records no statistic.
     */
    public void agregaPaneles(String panel, String pathPanel) {
        Ventanas ventana = new Ventanas(panel, pathPanel);
        // Whether a panel is already open depends on how Ventanas defines equality.
        if (!lista.contains(ventana)) {
            this.lista.add(ventana);
            count++;
            this.index = count;
            indicePanel.put(ventana, count);
            this.registraEstadistico(panel);
        } else {
            this.index = indicePanel.get(ventana);
        }
    }

    /**
     * Reads the "No.Serie" property, or uses an empty string when it is missing, and sends a PInfo
     * record under the receipt-query statistic.
     */
    private void registraEstadistico(String panel) {
        Properties propiedades = DatabaseController.getSingleton().leerProperties();
        String disp = (propiedades.getProperty("No.Serie") == null) ? "" : (String) propiedades.getProperty("No.Serie");
        PInfo info = new PInfo();
        info.setFUNCIONALIDAD("Consulta de " + panel);
        info.setMODULO("Consulta de CFDI´s");
        info.setNUMERO_DISPOSITIVO(disp);
        info.setSISTEMA("DD");
        info.setSUBMODULO(panel);
        info.setVERSION("5.5");
        RegistroEstadisticos.registraEstadistico(DDConstantes.ESTADISTICOS.CONSULTA_COMPROBANTES, info);
    }

    /**
     * The url argument is not used; updating "panelView" re-renders the tab view so the new or
     * reselected tab appears.
     */
    public void agregaWindow(String panel, String pathPanel, String url) {
        this.agregaPaneles(panel, pathPanel);
        RequestContext.getCurrentInstance().update("panelView");
    }

    public void cambiarIndex(TabChangeEvent evnt) {
        Tab activeTab = (Tab) evnt.getTab();
        // The index is the active tab's place among the TabView children, so it matches the
        // positions in indicePanel only while both keep the same order.
        this.index = ((TabView) evnt.getSource()).getChildren().indexOf(activeTab);
    }

    public void eliminaPanel(TabCloseEvent event) {
        String keyPanel = "";
        // A null event means the call did not come from closing a tab, so the key comes from
        // menuBorrar.
        if (event == null) {
            keyPanel = menuBorrar;
        } else {
            keyPanel = event.getTab().getId() + "";
        }
        // The lookup key has an empty path, so it finds the stored entry only through however
        // Ventanas defines equality and hashing.
        Ventanas ventana = new Ventanas(keyPanel, "");
        this.lista.remove(ventana);
        this.eliminaSesionTab(keyPanel);
        // The panel must be registered, because the Integer from get is unboxed into an int.
        int conta = indicePanel.get(ventana);
        indicePanel.remove(ventana);
        // Recorre una posicion los indices de los paneles posteriores al eliminado
        for (int i = conta + 1; i < indicePanel.size() + 1; i++) {
            Iterator it = indicePanel.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                if ((Integer) e.getValue() == i) {
                    // Replacing the value of a key that is already present is not a structural
                    // change, and the break leaves the iterator right after it.
                    indicePanel.put((Ventanas) e.getKey(), i - 1);
                    break;
                }
            }
        }
        // Once a tab is closed, the last remaining tab becomes the selected one.
        count--;
        this.index = count;
    }

    /**
     * Same removal as eliminaPanel, for callers that have only the panel key and no close event.
     */
    public void eliminaPanelAction(String keyPanel) {
        Ventanas ventana = new Ventanas(keyPanel, "");
        this.lista.remove(ventana);
        this.eliminaSesionTab(keyPanel);
        int conta = indicePanel.get(ventana);
        indicePanel.remove(ventana);
        for (int i = conta + 1; i < indicePanel.size() + 1; i++) {
            Iterator it = indicePanel.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                if ((Integer) e.getValue() == i) {
                    indicePanel.put((Ventanas) e.getKey(), i - 1);
                    break;
                }
            }
        }
        count--;
        this.index = count;
    }

    /**
     * Maps a panel key to the name of the bean it closes; the keys must match exactly, accents
     * included, and any other key closes nothing.
     */
    public void eliminaSesionTab(String panel) {
        switch (panel) {
            case "Recibidos":
                this.cerrar.cerrarBean("trecibidosController");
                break;
            case "Emitidos":
                this.cerrar.cerrarBean("temitidosController");
                break;
            case "Pago_Recibido":
                this.cerrar.cerrarBean("tpagosRecibidosController");
                break;
            case "Pago_Emitido":
                this.cerrar.cerrarBean("tpagosEmitidosController");
                break;
            case "Retención_Recibida":
                this.cerrar.cerrarBean("tretencionRecibidosController");
                break;
            case "Retención_Emitida":
                this.cerrar.cerrarBean("tretencionEmitidosController");
                break;
            case "Descarga_SAT":
                this.cerrar.cerrarBean("tdescargaSatController");
                break;
            case "Nómina_Emitida":
                this.cerrar.cerrarBean("tnominaEmitidaController");
                break;
            case "Nómina_Recibida":
                this.cerrar.cerrarBean("tnominaRecibidaController");
                break;
            case "Mis_Prospectos":
                this.cerrar.cerrarBean("catPersonasController");
                break;
        }
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public float getAlturaPorcentaje() {
        return alturaPorcentaje;
    }

    public void setAlturaPorcentaje(float alturaPorcentaje) {
        this.alturaPorcentaje = alturaPorcentaje;
    }

    public String getTamPag() {
        return tamPag;
    }

    public void setTamPag(String tamPag) {
        this.tamPag = tamPag;
    }

    public int getAlturaConsulta() {
        return alturaConsulta;
    }

    public void setAlturaConsulta(int alturaConsulta) {
        this.alturaConsulta = alturaConsulta;
    }

    public float getAlturaDtAux1() {
        return alturaDtAux1;
    }

    public void setAlturaDtAux1(float alturaDtAux1) {
        this.alturaDtAux1 = alturaDtAux1;
    }

    public float getAlturaDtAux2() {
        return alturaDtAux2;
    }

    public void setAlturaDtAux2(float alturaDtAux2) {
        this.alturaDtAux2 = alturaDtAux2;
    }

    public float getAlturaDtAux3() {
        return alturaDtAux3;
    }

    public void setAlturaDtAux3(float alturaDtAux3) {
        this.alturaDtAux3 = alturaDtAux3;
    }

    public int getAlturaDtBalCom() {
        return alturaDtBalCom;
    }

    public void setAlturaDtBalCom(int alturaDtBalCom) {
        this.alturaDtBalCom = alturaDtBalCom;
    }

    public float getAlturaDtDiario() {
        return alturaDtDiario;
    }

    public void setAlturaDtDiario(float alturaDtDiario) {
        this.alturaDtDiario = alturaDtDiario;
    }

    public float getAlturaDtPolizas() {
        return alturaDtPolizas;
    }

    public void setAlturaDtPolizas(float alturaDtPolizas) {
        this.alturaDtPolizas = alturaDtPolizas;
    }

    public int getFilasLazy() {
        return filasLazy;
    }

    public void setFilasLazy(int filasLazy) {
        this.filasLazy = filasLazy;
    }

    public int getAnchoLazy() {
        return anchoLazy;
    }

    public void setAnchoLazy(int anchoLazy) {
        this.anchoLazy = anchoLazy;
    }

    /**
     * Declared to return a String so it can be bound as a JSF action, though it never returns.
     */
    public String actionThrowNullPointer() {
        /*
         * Simulates exception exception in application
         */
        throw new NullPointerException("This is my null pointer exception!");
    }

    public String actionWrappedException() {
        /*
         * Simulates wrapped runtime exception in application
         */
        Throwable t = new IllegalStateException("This is wrapped illegal state exception!");
        // Wrapping makes the error arrive as a FacesException whose cause is the
        // IllegalStateException.
        throw new FacesException(t);
    }

    public String actionSimulateViewExpiredException() {
        /*
         * Simulates view is expired exception
         */
        throw new ViewExpiredException("This is simulated ViewExpiredException",
                FacesContext.getCurrentInstance().getViewRoot().getViewId());
    }

    public List<Ventanas> getLista() {
        return lista;
    }

    public void setLista(List<Ventanas> lista) {
        this.lista = lista;
    }

    public List<Ventanas> getListaDlg() {
        return listaDlg;
    }

    public void setListaDlg(List<Ventanas> listaDlg) {
        this.listaDlg = listaDlg;
    }

    public int getActIndex() {
        return actIndex;
    }

    public void setActIndex(int actIndex) {
        this.actIndex = actIndex;
    }


    public SelectItem[] getBoxTipoComp() {
        return boxTipoComp;
    }

    public void setBoxTipoComp(SelectItem[] boxTipoComp) {
        this.boxTipoComp = boxTipoComp;
    }

    /**
     * Example with 800 by 1280: alturaDtBalCom 555, alturaDtPolizas 525, aux heights 88.8, 172.05
     * and 244.2, diario 271.95, rows (800-190)/39 = 15 by integer division, anchoLazy 1165,
     * anchoDual (1165-30)/2 = 567.
     */
    public void guardaVentana(int alturaPagina, int anchoPagina) {
        this.alturaConsulta = alturaPagina;
        this.alturaDtBalCom = alturaPagina - 245;
        this.alturaDtPolizas = alturaPagina - 275;
        this.alturaDtAux1 = (float) (this.alturaDtBalCom * 0.16);
        this.alturaDtAux2 = (float) (this.alturaDtBalCom * 0.31);
        this.alturaDtAux3 = (float) (this.alturaDtBalCom * 0.44);
        this.alturaDtDiario = (float) (this.alturaDtBalCom * 0.49);
        // Each table row is counted as 39 pixels after 190 pixels of fixed page chrome.
        this.filasLazy = new Integer((alturaPagina - 190) / 39);
        this.anchoLazy = anchoPagina - 115;
        this.anchoDual = (this.anchoLazy - 30) / 2;

        // From 10 upward the row count is rounded down to a multiple of 5 and capped at 35;
        // anything under 10 becomes 5.
        if (this.filasLazy < 10) {
            this.filasLazy = 5;
        } else if (this.filasLazy < 15) {
            this.filasLazy = 10;
        } else if (this.filasLazy < 20) {
            this.filasLazy = 15;
        } else if (this.filasLazy < 25) {
            this.filasLazy = 20;
        } else if (this.filasLazy < 30) {
            this.filasLazy = 25;
        } else if (this.filasLazy < 35) {
            this.filasLazy = 30;
        } else {
            this.filasLazy = 35;
        }

        // The first threshold the height reaches sets the value, so 800 falls in the 760 band and
        // gets 99.5; heights under 470 get 86.
        if (alturaPagina >= 1020) {
            this.alturaPorcentaje = 101.5f;
        } else if (alturaPagina >= 945) {
            this.alturaPorcentaje = 101f;
        } else if (alturaPagina >= 870) {
            this.alturaPorcentaje = 100.5f;
        } else if (alturaPagina >= 815) {
            this.alturaPorcentaje = 100f;
        } else if (alturaPagina >= 760) {
            this.alturaPorcentaje = 99.5f;
        } else if (alturaPagina >= 718) {
            this.alturaPorcentaje = 99.0f;
        } else if (alturaPagina >= 675) {
            this.alturaPorcentaje = 98.5f;
        } else if (alturaPagina >= 640) {
            this.alturaPorcentaje = 98.0f;
        } else if (alturaPagina >= 605) {
            this.alturaPorcentaje = 97.5f;
        } else if (alturaPagina >= 580) {
            this.alturaPorcentaje = 97.0f;
        } else if (alturaPagina >= 555) {
            this.alturaPorcentaje = 96.5f;
        } else if (alturaPagina >= 530) {
            this.alturaPorcentaje = 96f;
        } else if (alturaPagina >= 505) {
            this.alturaPorcentaje = 95.5f;
        } else if (alturaPagina >= 488) {
            this.alturaPorcentaje = 95f;
        } else if (alturaPagina >= 470) {
            this.alturaPorcentaje = 94.5f;
        } else if (alturaPagina >= 477) {
            this.alturaPorcentaje = 94f;
        } else {
            this.alturaPorcentaje = 86;
        }
    }

    public String getIdDocAbrir() {
        return idDocAbrir;
    }

    public void setIdDocAbrir(String idDocAbrir) {
        this.idDocAbrir = idDocAbrir;
    }

    public int getAnchoDual() {
        return anchoDual;
    }

    public void setAnchoDual(int anchoDual) {
        this.anchoDual = anchoDual;
    }
    
    /**
     * Exporter hook that receives the workbook and fills every physical cell of the first sheet's
     * header row with solid green, using one shared style.
     */
    public void postProcessXLS(Object document) {
        HSSFWorkbook wb = (HSSFWorkbook) document;
        HSSFSheet sheet = wb.getSheetAt(0);
        HSSFRow header = sheet.getRow(0);

        HSSFCellStyle cellStyle = wb.createCellStyle();
        cellStyle.setFillForegroundColor(HSSFColor.GREEN.index);
        cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

        // The loop reads cells by position from 0 up to the count of physical cells, so a header
        // with gaps would return null for a missing cell.
        for (int i = 0; i < header.getPhysicalNumberOfCells(); i++) {
            HSSFCell cell = header.getCell(i);

            cell.setCellStyle(cellStyle);
        }
    }
    
    /**
     * Exporter hook that opens the document, sets A4, and adds the logo found under the web
     * application's real path in imagenes/stack/finder.png before the exported data is written.
     */
    public void preProcessPDF(Object document)
            throws IOException, BadElementException, DocumentException {
            Document pdf = (Document) document;
            pdf.open();
            pdf.setPageSize(PageSize.A4);

            ServletContext servletContext = (ServletContext)FacesContext.getCurrentInstance().getExternalContext().getContext();
            String logo = servletContext.getRealPath("") + File.separator + "imagenes" + File.separator
                    + "stack" + File.separator + "finder.png";
            pdf.add(Image.getInstance(logo));
        }

    /**
     * Navigates through a client-side script that reloads the same window, rather than through a
     * JSF outcome.
     */
    public void redirect() {
        RequestContext.getCurrentInstance().execute("window.open('/AdminWeb/inicio/AdminCFDI.xhtml','_self');");
    }

}
