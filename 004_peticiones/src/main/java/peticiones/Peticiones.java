/*
 * Client entry points that ask a remote service to run database operations. Every operation uses
 * the same two-step handshake. First, test connects through ClienteSocket on the discovery port
 * (2000, or puertosd when given); the reply must begin with "1" and carry a working port after
 * '|'. Second, a new connection to that port sends a command line of the form "verb
 * usuario|pass|ip|puertoDB|alias…". Create and update commands carry an SQL script and go through
 * ClienteSocket.creaEmpresa, and the rest send a single line through peticionSimple. Any handshake
 * reply that does not start with "1" is returned to the caller unchanged.
 */
package peticiones;

import java.io.File;

public class Peticiones {

    /**
     * Runs creaEmpresa with fixed connection values. args[0] gives the script path and args[1] the
     * password, with defaults used when they are missing.
     */
    public static void main(String[] args) {
        String ruta = "";
        String res = "";
        String ip = "localhost";
        String puerto = "2001";
        String aliasBD = "C2K_EMPRESAS_5";
        // args: [script SQL [contraseña de C2KUSR]]
        ruta = args.length > 0 ? args[0] : "C:\\Users\\usuario\\Desktop\\080517\\C2K_Empresas.sql";
        String cadSol = "crearemp C2KUSR|PASSWORD|localhost|3050|C2K_EMPRESAS|T";
        System.out.println("rut: "+ruta);        
        // Passing "2000" as puertosd makes creaEmpresa call test(ip, "2000").
        res = new Peticiones().creaEmpresa("C2KUSR", args.length > 1 ? args[1] : "PASSWORD", "localhost", "3050", "2000", "C2K_EMPRESAS", ruta);
        System.out.println("Res: " + res);
    }

    public String creaEmpresa(String usuario, String pass, String ip, String puertoDB, String puertosd, String aliasBD, String rutaArchivo) {
        // Example: usuario "U", pass "P", ip "localhost", puertoDB "3050", aliasBD "A" gives
        // "crearemp U|P|localhost|3050|A|T". The fields are joined with '|', so a value containing
        // '|' shifts every field after it.
        String cadSol = "crearemp " + usuario + "|" + pass + "|" + ip + "|" + puertoDB + "|" + aliasBD + "|T";
        String resp = "";
        // Null or empty puertosd falls back to the ClienteSocket default port 2000.
        if (puertosd == null || puertosd.isEmpty()) {
            //obtiene el puerto del serv sock Deamon o service
            resp = new Peticiones().test(ip);
        } else {
            resp = new Peticiones().test(ip, puertosd);
        }
        // Exception strings returned by test do not start with "1", so connection failures take
        // the else branch and reach the caller as text.
        if (resp.startsWith("1")) {
            String[] splitRes = resp.split("\\|");
            // Example: reply "1|2005 " splits into ["1", "2005 "] and trims to "2005". A reply of
            // just "1" has no second element, and indexing it throws
            // ArrayIndexOutOfBoundsException.
            String puerto = splitRes[1].trim();
            File dicSQL = new File(rutaArchivo);
            System.out.println("puerto");
            System.out.println("Nombre archivo sql: " + rutaArchivo);
            // The command line and the SQL file both go over the connection to the discovered
            // port, and the server's single reply line is returned.
            return new ClienteSocket(puerto).creaEmpresa(ip, cadSol, dicSQL);
        } else {
            return resp;
        }
    }
    
    public String creaAplicacion(String usuario, String pass, String ip, String puertoDB, String puertosd, String aliasBD, String descrip, String nombreSis, String rutaArchivo) {
        // Like crearemp, but descrip and nombreSis come after the alias, before the trailing "T".
        String cadSol = "crearapl " + usuario + "|" + pass + "|" + ip + "|" + puertoDB + "|" + aliasBD + "|" + descrip + "|" + nombreSis + "|T";
        String resp = "";
        if (puertosd == null || puertosd.isEmpty()) {
            //obtiene el puerto del serv sock Deamon o service
            resp = new Peticiones().test(ip);
        } else {
            resp = new Peticiones().test(ip, puertosd);
        }
        if (resp.startsWith("1")) {
            String[] splitRes = resp.split("\\|");
            String puerto = splitRes[1].trim();
            File dicSQL = new File(rutaArchivo);
            System.out.println("puerto");
            System.out.println("Nombre archivo sql: " + rutaArchivo);
            // Reuses the upload path of ClienteSocket.creaEmpresa to send this application command
            // with its script.
            return new ClienteSocket(puerto).creaEmpresa(ip, cadSol, dicSQL);
        } else {
            return resp;
        }
    }

    public String actualizaApl(String usuario, String pass, String ip, String puertoDB, String puertosd, String aliasBD, String rutaArchivo) {
        // Unlike the create commands, this one has no trailing "|T" field.
        String cadSol = "actualizarapl " + usuario + "|" + pass + "|" + ip + "|" + puertoDB + "|" + aliasBD;
        String resp = "";
        if (puertosd == null || puertosd.isEmpty()) {
            //obtiene el puerto del serv sock Deamon o service
            resp = new Peticiones().test(ip);
        } else {
            resp = new Peticiones().test(ip, puertosd);
        }
        if (resp.startsWith("1")) {
            String[] splitRes = resp.split("\\|");
            String puerto = splitRes[1].trim();
            File dicSQL = new File(rutaArchivo);
            System.out.println("puerto");
            System.out.println("Nombre archivo sql: " + rutaArchivo);
            // The update script is streamed the same way as in creaEmpresa, ending with the
            // "<eof>" marker.
            return new ClienteSocket(puerto).creaEmpresa(ip, cadSol, dicSQL);
        } else {
            return resp;
        }
    }

    public String actualizaEmp(String usuario, String pass, String ip, String puertoDB, String puertosd, String aliasBD, String rutaArchivo) {
        // Company counterpart of actualizaApl, with the same five fields and no "|T".
        String cadSol = "actualizaremp " + usuario + "|" + pass + "|" + ip + "|" + puertoDB + "|" + aliasBD;
        String resp = "";
        if (puertosd == null || puertosd.isEmpty()) {
            //obtiene el puerto del serv sock Deamon o service
            resp = new Peticiones().test(ip);
        } else {
            resp = new Peticiones().test(ip, puertosd);
        }
        if (resp.startsWith("1")) {
            String[] splitRes = resp.split("\\|");
            String puerto = splitRes[1].trim();
            File dicSQL = new File(rutaArchivo);
            System.out.println("puerto");
            System.out.println("Nombre archivo sql: " + rutaArchivo);
            return new ClienteSocket(puerto).creaEmpresa(ip, cadSol, dicSQL);
        } else {
            return resp;
        }
    }

    
    public String eliminaApl(String usuario, String pass, String ip, String puertoDB, String puertosd, String aliasBD) {
        // No file is sent, so peticionSimple carries the single command line and then sends
        // "cerrar".
        String cadSol = "eliminarapl " + usuario + "|" + pass + "|" + ip + "|" + puertoDB + "|" + aliasBD;
        String resp = "";
        if (puertosd == null || puertosd.isEmpty()) {
            //obtiene el puerto del serv sock Deamon o service
            resp = new Peticiones().test(ip);
        } else {
            resp = new Peticiones().test(ip, puertosd);
        }
        if (resp.startsWith("1")) {
            String[] splitRes = resp.split("\\|");
            String puerto = splitRes[1].trim();
            System.out.println("puerto");

            // The reply to the delete command is passed back unchanged.
            return new ClienteSocket(puerto).peticionSimple(ip, cadSol);
        } else {
            return resp;
        }
    }
    
    public String eliminarEmp(String usuario, String pass, String ip, String puertoDB, String puertosd, String aliasEmp) {
        // Same fields as eliminaApl, ending with the company alias.
        String cadSol = "eliminaremp " + usuario + "|" + pass + "|" + ip + "|" + puertoDB + "|" + aliasEmp;
        String resp = "";
        if (puertosd == null || puertosd.isEmpty()) {
            //obtiene el puerto del serv sock Deamon o service
            resp = new Peticiones().test(ip);
        } else {
            resp = new Peticiones().test(ip, puertosd);
        }
        if (resp.startsWith("1")) {
            String[] splitRes = resp.split("\\|");
            String puerto = splitRes[1].trim();
            System.out.println("puerto");

            return new ClienteSocket(puerto).peticionSimple(ip, cadSol);
        } else {
            return resp;
        }
    }
    
    public String listaAlias(String usuario, String pass, String ip, String puertoDB, String puertosd, String aliasEmp) {
        // Sends "listaaliasapl" with the credential fields and returns the server's single reply
        // line.
        String cadSol = "listaaliasapl " + usuario + "|" + pass + "|" + ip + "|" + puertoDB + "|" + aliasEmp;
        String resp = "";
        if (puertosd == null || puertosd.isEmpty()) {
            //obtiene el puerto del serv sock Deamon o service
            resp = new Peticiones().test(ip);
        } else {
            resp = new Peticiones().test(ip, puertosd);
        }
        if (resp.startsWith("1")) {
            String[] splitRes = resp.split("\\|");
            String puerto = splitRes[1].trim();
            System.out.println("puerto");

            return new ClienteSocket(puerto).peticionSimple(ip, cadSol);
        } else {
            return resp;
        }
    }

    public String listaTablasEmp(String usuario, String pass, String ip, String puertoDB, String puertosd, String aliasEmp) {
        // Sends "listaemp"; the listing arrives as one reply line, since peticionSimple reads only
        // one.
        String cadSol = "listaemp " + usuario + "|" + pass + "|" + ip + "|" + puertoDB + "|" + aliasEmp;
        String resp = "";
        if (puertosd == null || puertosd.isEmpty()) {
            //obtiene el puerto del serv sock Deamon o service
            resp = new Peticiones().test(ip);
        } else {
            resp = new Peticiones().test(ip, puertosd);
        }
        if (resp.startsWith("1")) {
            String[] splitRes = resp.split("\\|");
            String puerto = splitRes[1].trim();
            System.out.println("puerto");

            return new ClienteSocket(puerto).peticionSimple(ip, cadSol);
        } else {
            return resp;
        }
    }

    public String listaTablasApl(String usuario, String pass, String ip, String puertoDB, String puertosd, String aliasApl) {
        // Sends "listaapl" with the same field layout as listaTablasEmp.
        String cadSol = "listaapl " + usuario + "|" + pass + "|" + ip + "|" + puertoDB + "|" + aliasApl;
        String resp = "";
        if (puertosd == null || puertosd.isEmpty()) {
            //obtiene el puerto del serv sock Deamon o service
            resp = new Peticiones().test(ip);
        } else {
            resp = new Peticiones().test(ip, puertosd);
        }
        if (resp.startsWith("1")) {
            String[] splitRes = resp.split("\\|");
            String puerto = splitRes[1].trim();
            System.out.println("puerto");

            return new ClienteSocket(puerto).peticionSimple(ip, cadSol);
        } else {
            return resp;
        }
    }
    
    public String existeBD(String ip, String puertosd, String aliasEmp) {
        // Only the alias is sent, with no credentials or database host fields.
        String cadSol = "existe " + aliasEmp;
        String resp = "";
        if (puertosd == null || puertosd.isEmpty()) {
            //obtiene el puerto del serv sock Deamon o service
            resp = new Peticiones().test(ip);
        } else {
            resp = new Peticiones().test(ip, puertosd);
        }
        if (resp.startsWith("1")) {
            String[] splitRes = resp.split("\\|");
            String puerto = splitRes[1].trim();
            System.out.println("puerto");

            return new ClienteSocket(puerto).peticionSimple(ip, cadSol);
        } else {
            return resp;
        }
    }

    /**
     * Returns the raw handshake reply (for example "1|2005") from port 2000, not only the port.
     */
    public String test(String ip) {
        String puerto = new ClienteSocket().test(ip);
        return puerto;
    }

    /**
     * A non-numeric puerto makes the ClienteSocket constructor throw NumberFormatException, which
     * is not caught here or in the callers.
     */
    public String test(String ip, String puerto) {
        String p = new ClienteSocket(puerto).test(ip);
        return p;
    }

}
