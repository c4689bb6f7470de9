/*
 * Sends one-line text commands to a TCP server and returns the first line of the reply as a
 * String. Each connecting method opens a new Socket to the given host on the port in puerto,
 * writes a command, and reads one line back; creaEmpresa also streams a file's contents followed
 * by an "<eof>" marker. The field cliente holds the last socket opened and is shared by all
 * methods, and obtener2 uses it without connecting, so it needs an earlier call to have left an
 * open socket there. Connection and I/O errors come back as returned strings instead of being
 * thrown.
 */
package peticiones;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public class ClienteSocket {

    /**
     * Last socket opened; each connecting method overwrites it.
     */
    Socket cliente = null;
    /**
     * Port for every connection this instance makes: 2000 by default, or the value parsed by the
     * String constructor.
     */
    int puerto;
    String CHARSET = "UTF-8";

    public ClienteSocket() {
        puerto = 2000;
    }

    /**
     * Integer.parseInt turns "2005" into 2005 and throws NumberFormatException for non-numeric
     * text, which is not caught here.
     */
    public ClienteSocket(String puerto) {
        this.puerto = Integer.parseInt(puerto);
    }

    /**
     * Sends "test " (with its trailing space) and returns the reply's first line, or the
     * exception's toString on failure. Peticiones expects a successful reply to start with "1" and
     * carry a port after '|'.
     */
    public String test(String ruta) {
        try {
            cliente = new Socket(ruta, puerto);
            System.out.println("mandando test");
            // Autoflush makes println push the line out, so the server has the command before
            // readLine starts waiting.
            PrintWriter pw = new PrintWriter(cliente.getOutputStream(), true);
            pw.println("test ");
            BufferedReader br = new BufferedReader(new InputStreamReader(cliente.getInputStream()));
            // readLine returns null if the server closes the connection without sending a line.
            String res = br.readLine();
            cliente.close();
            return res;
        } catch (UnknownHostException e) {
            return "" + e;
        } catch (IOException e) {
            return "" + e;
        }
    }

    /**
     * Same exchange as test, with the command "puedeescribir " followed by the file name.
     */
    public String puedeEscribir(String ruta, String archivo) {
        try {
            cliente = new Socket(ruta, puerto);
            PrintWriter pw = new PrintWriter(cliente.getOutputStream(), true);
            pw.println("puedeescribir " + archivo);
            System.out.println("esperando respuesta...");
            BufferedReader br = new BufferedReader(new InputStreamReader(cliente.getInputStream()));
            String res = br.readLine();
            System.out.println("resp " + res);
            cliente.close();
            return res;
        } catch (UnknownHostException e) {
            return "" + e;
        } catch (IOException e) {
            return "" + e;
        }
    }

    /**
     * The exchange is ordered: the command line first, then the raw file contents, then "<eof>\n",
     * then one reply line. Peticiones also uses this method to upload scripts for other commands.
     */
    public String creaEmpresa(String ruta, String datos, File dic2) {
        //datos -> usuario|pass|host_maestro|puerto_maestro|BD|TODO
        try {
            cliente = new Socket(ruta, puerto);

            //la salida al socket.
            PrintWriter alsocket = new PrintWriter(cliente.getOutputStream(), true);
            // Both writers wrap the same socket output stream, so this line must be flushed, as
            // autoflush does here, before the file bytes go out through sW2.
            alsocket.println(datos);

            //variables para leer el archivo sql
            int buffLength1 = 1024 * 200;//buffer de 200 kb
            // The file is read and sent as ISO-8859-1, which maps every byte to one char and back,
            // so the bytes reach the socket unchanged.
            BufferedReader bR2 = new BufferedReader(new InputStreamReader(new FileInputStream(dic2), "iso-8859-1"));
            OutputStreamWriter sW2 = new OutputStreamWriter(cliente.getOutputStream(), "iso-8859-1");

            char[] buff2 = new char[buffLength1];
            int contentLen2 = 0;

            // read returns -1 at end of file; an empty file sends only the end marker.
            while ((contentLen2 = bR2.read(buff2, 0, buffLength1)) != -1) {
                sW2.write(buff2, 0, contentLen2);
            }
            //marca de fin de archivo para el servidor
            sW2.write("<eof>\n", 0, ("<eof>\n").length());
            // OutputStreamWriter buffers; without this flush the marker may never leave the client
            // and the readLine below would wait indefinitely.
            sW2.flush();
            bR2.close();

            BufferedReader br = new BufferedReader(new InputStreamReader(cliente.getInputStream()));
            String res = br.readLine();
            return res;

        } catch (UnknownHostException e) {
            e.printStackTrace();
            return "error en cliente " + e;
        } catch (IOException e) {
            e.printStackTrace();
            return "error en cliente " + e;
        }
    }

    /**
     * Sends "obtener <datos>|0" on the existing cliente socket. It returns "error" when anything
     * throws, including a NullPointerException when cliente is null.
     */
    public String obtener2(String ruta, String datos) {
        String res="error";
        try {
            System.out.println(datos+"--"+cliente);
            PrintWriter pw = new PrintWriter(cliente.getOutputStream(), true);
            pw.println("obtener "+datos+"|0");
            InputStream in = cliente.getInputStream();
            res = new BufferedReader(new InputStreamReader(in)).readLine();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Sends datos, reads one reply line, then sends "cerrar" so the server sees the end of the
     * session before the socket closes. On failure it returns the exception message, which can be
     * null.
     */
    public String peticionSimple(String ruta, String datos) {
        try {
            String res = "";
            System.out.println("conectando a " + ruta + "  " + puerto);
            cliente = new Socket(ruta, puerto);
            PrintWriter pw = new PrintWriter(cliente.getOutputStream(), true);
            pw.println(datos);
            BufferedReader br = new BufferedReader(new InputStreamReader(cliente.getInputStream()));
            res = br.readLine();
            String todo = res;
            System.out.println(res);
            System.out.println(todo);

            System.out.println("cerrando");
            pw.println("cerrar");
            pw.close();
            cliente.close();
            return todo;
        } catch (UnknownHostException e) {
            return e.getMessage();
        } catch (IOException e) {
            return e.getMessage();
        }
    }

}
