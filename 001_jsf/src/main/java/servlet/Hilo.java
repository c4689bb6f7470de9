/*
 * Runs a background maintenance loop on its own thread. It opens the database pool once, then
 * wakes every hour for up to 24 hours, deletes temporary files through DatabaseController's two
 * eliminar...Temporales methods and rechecks the pool. A nonempty error from that check flags
 * DatabaseController and suspends the loop, which then blocks in wait() until reanudarhilo clears
 * the flag. pausarhilo ends the loop at the next check instead.
 */
package servlet;

import jsf.vw.DatabaseController;

import utilidades.Bitacora;

/**
 * Clase: Hilo que cada hora elimina los archivos temporales y revisa el pool de la base de datos <br>
 */
class Hilo implements Runnable {

    /**
     * The constructor creates this thread around run() but does not start it; crearEIniciar and
     * resetEIniciar start it.
     */
    Thread hilo;
    /**
     * Both are false after construction; suspender makes run() wait after the current hour, and
     * pausar makes it leave the loop.
     */
    boolean suspender, pausar;
    /**
     * An empty string means the last pool check reported no error.
     */
    private String motivoError = "";

    Hilo(String nombre) {
        hilo = new Thread(this, nombre); // Une esté objeto al nombre con el Runable Object
        suspender = false;
        pausar = false;
    }

    public static Hilo crearEIniciar(String nombre) {
        Hilo miHilo = new Hilo(nombre);
        miHilo.hilo.start(); // Empieza el thread
        return miHilo;
    }

    /**
     * On a fresh instance suspender is already false, so calling reanudarhilo before start only
     * logs and notifies with no thread waiting.
     */
    public static Hilo resetEIniciar(String nombre) {
        // Crea la instancia del thread
        Hilo miHilo = new Hilo(nombre);

        // Resetea  valores
        miHilo.reanudarhilo();

        // Inicia el thread
        miHilo.hilo.start(); // Empieza el thread

        return miHilo;
    }

    @Override
    public void run() {
        System.out.println(hilo.getName() + " iniciando.");
        try {
            // Opening the pool before the first sleep makes it available at once instead of an
            // hour later; this first result is not kept.
            DatabaseController.getSingleton().abrirDatabasePool(true, false);
            for (int i = 1; i <= 24; i++) {

                // Pausa 1 hora
                Thread.sleep(3600000);

                /* Se eliminan los archivos que se crearon temporalmente */
                DatabaseController.getSingleton().eliminarExportsTemporales();
                DatabaseController.getSingleton().eliminarCerKeyTemporales();

                // Revisar el status de la base de datos
                motivoError = DatabaseController.getSingleton().abrirDatabasePool(true, false);
                DatabaseController.getSingleton().setNum_disp("");

                // Once suspender is set, the synchronized block below waits until another thread
                // calls reanudarhilo or pausarhilo.
                if (!motivoError.isEmpty()) {
                    // Suspender servicio
                    DatabaseController.getSingleton().setEjecutaHilo(true);
                    suspenderhilo();
                }

                // wait() releases the monitor so the synchronized control methods can run; the
                // while loop rechecks suspender after every wakeup.
                synchronized (this) {
                    while (suspender) {
                        wait();
                    }
                    if (pausar) {
                        break;
                    }
                }
            }
        } catch (InterruptedException exc) {
            System.out.println(hilo.getName() + "interrumpido.");
            exc.printStackTrace();
        } catch (Exception ex) {
            // Any other exception also ends the loop, and the finally block logs the stop in every
            // case.
            ex.printStackTrace();
        } finally {
            Bitacora.getUnicaInstancia().escribeLog("ThreadEager() -> STOPED !!");
        }

        System.out.println(hilo.getName() + " finalizado.");
    }

    /**
     * suspender is cleared before notify so a waiting run() leaves the while loop and reaches the
     * break; if run() is sleeping, the break comes after the current hour.
     */
    synchronized void pausarhilo() {
        System.out.println("entro pausarhilo()");
        pausar = true;
        suspender = false;
        notify();
    }

    /**
     * No notify: the flag takes effect at run()'s next synchronized check.
     */
    synchronized void suspenderhilo() {
        System.out.println("entro suspenderhilo()");
        suspender = true;
    }

    /**
     * notify is enough because, in the code shown, only the run() thread waits on this object.
     */
    synchronized void reanudarhilo() {
        System.out.println("entro reanudarhilo()");
        suspender = false;
        notify();
    }

}
