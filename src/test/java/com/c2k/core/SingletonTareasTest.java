/*
 * Runs one COMUNICADOCSDIGS task through SingletonTareas and reads the XML reply back with
 * SerializacionXmlTareas. Before the run, a system property points the contract lookup at a local
 * endpoint. The refused lookup must come back as the general error text, with no DATA.
 */
package com.c2k.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.c2k.interfaz.INTERFAZ;
import com.c2k.interfaz.respuesta.RESPUESTA;
import com.c2k.serilizacion.SerializacionXmlTareas;

/**
 * The contract lookup of the task engine (COMUNICADOCSDIGS, as LoginViewService.wsObtenContratos
 * asks it) against the contract stand-in (stubs, nube), which refuses every contract.
 */
public class SingletonTareasTest {

    @Before
    public void apunta() {
        // The property is set before each test and cleared after it, so it cannot leak into other
        // tests running in the same JVM.
        System.setProperty("c2k.contrato.url", "http://localhost:8092/ObtenContrato");
    }

    @After
    public void limpia() {
        System.clearProperty("c2k.contrato.url");
    }

    @Test
    public void laConsultaDeContratoRechazadaEsUnErrorGeneral() throws Exception {
        INTERFAZ tarea = new INTERFAZ();
        tarea.setCOMUNICADOCSDIGS(new INTERFAZ.COMUNICADOCSDIGS());
        INTERFAZ.COMUNICADOCSDIGS.DATOS d = new INTERFAZ.COMUNICADOCSDIGS.DATOS();
        d.setMetodo("ObtenContrato");
        d.setHost("servicios.example");
        d.setPuerto("8080");
        d.setReferencia("referencia-cifrada");
        tarea.getCOMUNICADOCSDIGS().setDATOS(d);
        // run returns the reply as XML text, and obtenerRESPUESTA turns that text back into a
        // RESPUESTA so its fields can be checked.
        RESPUESTA r = new SerializacionXmlTareas().obtenerRESPUESTA(SingletonTareas.getUnicaInstancia().run(tarea));
        assertEquals("No se encontró un contrato vigente con esa referencia.", r.getGENERAL().getERROR().getValue());
        assertNull(r.getDATA());
    }
}
