/*
 * Builds a downloadable ZIP of voucher files for the session. crearZIP creates a timestamped
 * temporary folder and stores it in carpeta. procesarZIP then copies each voucher's XML into
 * files/<parent folder>/ under that folder; when pdf is true it also copies the PDF, or else an
 * HTML plus a JPG, generating the HTML from the XML when it is missing. generarZIP packs the files
 * tree into a zip that crearZIP returns as a PrimeFaces StreamedContent, and removeTempFiles later
 * deletes what carpeta points to. procesarZIPMYSQL follows the same layout but downloads the files
 * over HTTPS from an S3 bucket instead of reading local disk.
 */
package jsf.vw;

import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.amazonaws.util.IOUtils;
import com.c2k.aws.s3.ConnectS3;

import core.cfdis.IdentificaInflaXml;

import ctrl.Control;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;

import jpa.emp.Tcomprobante;

import jsf.util.JsfUtil;

import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.DualListModel;
import org.primefaces.model.StreamedContent;

import utilidades.Bitacora;
import utilidades.MetodosGenerales;

@ManagedBean(name = "exportXMLService")
@SessionScoped
public class ExportXMLService implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Temporary export folder set by crearZIP and read by procesarZIP, procesarZIPMYSQL and
	 * removeTempFiles, so those need crearZIP to have run first. The bean is session scoped, so
	 * each session keeps its own last folder.
	 */
	private File carpeta;

	public ExportXMLService() {

	}

	/**
	 * Puts all fifteen column names on the source side and leaves the target side empty, so the
	 * user starts with nothing selected.
	 */
	public DualListModel<String> initPicklist() {
		List<String> listasource = new ArrayList<>();
		List<String> listatarget = new ArrayList<>();
		listasource.add("VERSION");
		listasource.add("SERIE");
		listasource.add("FECHA");
		listasource.add("MONEDA");
		listasource.add("TIPO COMPROBANTE");
		listasource.add("RFC EMISOR");
		listasource.add("NOMBRE EMISOR");
		listasource.add("RFC RECEPTOR");
		listasource.add("NOMBRE RECEPTOR");
		listasource.add("EMITIDO");
		listasource.add("RECIBIDO");
		listasource.add("ESTATUS");
		listasource.add("UUID");
		listasource.add("MES");
		listasource.add("IDENTIFICADOR UNICO");
		DualListModel<String> picklist = new DualListModel<>(listasource, listatarget);

		return picklist;
	}

	/**
	 * MAPAFILES maps each voucher to the name of its parent folder inside the zip, and MAPANAMES
	 * maps idcomprobante to the base name its files take there. Any failure removes the temporary
	 * folder and rethrows the same exception.
	 */
	public StreamedContent crearZIP(boolean pdf, Map<Tcomprobante, String> MAPAFILES,
			Map<Integer, String> MAPANAMES) throws Exception {
		try {
			// CREANDO CARPETA TEMPORAL
			carpeta = new File(DatabaseController.getSingleton().getDDFilesPath() + "export_" + new Date().getTime());
			if (!carpeta.exists())
				carpeta.mkdirs();

			// OBTENIENDO LOS ARCHIVOS QUE SE EXPORTARAN
			procesarZIP(pdf, MAPAFILES, MAPANAMES);

			// CREANDO NOMBRE DEL ZIP E INICIALIZANDO LA GENERACION DEL MISMO
			Calendar cal = Calendar.getInstance();
			// Underscores replace colons in the time, so the zip name carries no colon.
			SimpleDateFormat format = new SimpleDateFormat("YYYY-MM-dd HH_mm_ss");
			String fecha = format.format(cal.getTime());
			// The zip is written directly in carpeta, outside the files subfolder that generarZIP
			// walks, so the archive never tries to include itself.
			String nombrezip = carpeta.getAbsolutePath() + File.separatorChar + "export_" + fecha + ".zip";
			ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(nombrezip));
			zout.setLevel(Deflater.DEFAULT_COMPRESSION);
			zout.setMethod(ZipOutputStream.DEFLATED);

			// CREANDO ZIP
			File tmp = new File(carpeta.getAbsolutePath() + File.separatorChar + "files" + File.separatorChar);
			// The files path is passed again as the prefix that generarZIP strips from each
			// absolute path, which keeps entry names relative to files.
			generarZIP(zout, tmp, carpeta.getAbsolutePath() + File.separatorChar + "files" + File.separatorChar);
			zout.close();
			Bitacora.getUnicaInstancia().escribeLog("ARCHIVO GENERADO CORRECTAMENTE");

			// CREANDO CONTENIDO ZIP PARA LA DESCARGA
			FileInputStream in = new FileInputStream(new File(nombrezip));
			// The download name is the zip path with the folder prefix removed, leaving
			// "export_<fecha>.zip". On success the folder stays on disk until removeTempFiles is
			// called.
			StreamedContent zip = new DefaultStreamedContent(in, "application/zip",
					nombrezip.replace(carpeta.getAbsolutePath() + File.separatorChar, ""));

			return zip;
		} catch (Exception e) {
			// Cleanup runs before logging and rethrowing, so a failed export leaves no temporary
			// files under carpeta.
			removeTempFiles();
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[ExportXMLService] -> crearZIP >> " + e.toString());
			throw e;
		}
	}

	private void procesarZIP(boolean pdf, Map<Tcomprobante, String> MAPAFILES,
			Map<Integer, String> MAPANAMES) throws IOException {

		for (Map.Entry<Tcomprobante, String> entry : MAPAFILES.entrySet()) {
			// The source folder comes from the voucher's own folder layout, while the target is
			// files/<map value>/ inside carpeta.
			String filesourcepath = creaPathCarpetas(entry.getKey()) + File.separatorChar; // ubicacion de los archivos
			String filetargetpath = entry.getValue() + File.separatorChar; // nombre de la carpeta padre
			String fileurl = carpeta.getAbsolutePath() + File.separatorChar + "files" + File.separatorChar
					+ filetargetpath;
			File pdfs = null, htmls = null, jpgs = null, xmls = null;
			String pathCompleto = filesourcepath + creaNombreArchivo(entry.getKey());

			xmls = new File(pathCompleto + ".xml");
			// A missing XML throws IllegalArgumentException, which crearZIP catches, so one
			// missing XML aborts the whole export.
			if (xmls.exists())
				guardarArchivo(xmls, new File(fileurl, MAPANAMES.get(entry.getKey().getIdcomprobante()) + ".xml"));
			else
				throw new IllegalArgumentException(
						"No se encontr\u00f3 " +
								"el archivo XML del comprobante con UUID: " + entry.getKey().getUuid() + ".");

			// With pdf set, an existing PDF is preferred; the HTML and JPG pair is used only when
			// no PDF is found.
			if (pdf) {
				pdfs = new File(pathCompleto + ".pdf");
				if (pdfs.exists()) {
					guardarArchivo(pdfs,
							new File(fileurl + MAPANAMES.get(entry.getKey().getIdcomprobante()) + ".pdf"));
				} else {
					htmls = new File(pathCompleto + ".html");
					// The JPG keeps the trimmed UUID as its name, unlike the other files, which
					// take their names from MAPANAMES.
					jpgs = new File(filesourcepath + entry.getKey().getUuid().trim() + ".jpg"); // jpg

					// With no HTML on disk, one is generated from the XML, with its QR image. The
					// exists() check below copies it only if that call left a file at this path.
					if (!htmls.exists()) {
						String XML = new String(Files.readAllBytes(Paths.get(pathCompleto + ".xml")),
								StandardCharsets.UTF_8);
						// The type detected from the XML text is passed to both creaHTML and
						// generarQR, so the HTML and the QR image are built for the same XML
						// variant.
						int tipo = new IdentificaInflaXml(0).saberTipoXML(XML);
						new MetodosGenerales().creaHTML(
								tipo,
								entry.getKey(), XML, false);
						MetodosGenerales.generarQR(tipo, entry.getKey());
					}

					if (htmls.exists()) {
						// The JPG is copied before the HTML; if no JPG exists, guardarArchivo
						// throws FileNotFoundException and the export ends.
						guardarArchivo(jpgs,
								new File(fileurl, entry.getKey().getUuid().trim() + ".jpg")); // jpg
						guardarArchivo(htmls,
								new File(fileurl, MAPANAMES.get(entry.getKey().getIdcomprobante()) + ".html"));
					}
				}
			}

		}

	}

	/**
	 * ENCARGADO DE OBTENER LOS ARCHIVOS DE AMAZON S3 Y ESCRIBIRLOS EN LA CARPETA
	 * TEMPORAL
	 */
	private void procesarZIPMYSQL(boolean pdf, Map<Tcomprobante, String> MAPAFILES,
			Map<Integer, String> MAPANAMES) throws IOException {
		// The contract id comes from the Control object stored in the session, and every S3 key
		// for this user starts with "DD_<id>".
		Control c = (Control) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("control");
		ConnectS3 s3 = new ConnectS3("default");
		// One listing is fetched up front; every existence check below compares keys in it for
		// exact equality instead of calling S3 again.
		ObjectListing objectListing = s3.listarObjetos(DatabaseController.getSingleton().getBucketName(),
				"DD_" + c.getIdcontratoUser());

		for (Map.Entry<Tcomprobante, String> entry : MAPAFILES.entrySet()) {
			String filesourcepath = "DD_" + c.getIdcontratoUser() + "/" + creaPathCarpetas(entry.getKey()) + "/";
			String filetargetpath = entry.getValue() + "/";
			String fileurl = carpeta.getAbsolutePath() + "/" + "files" + "/" + filetargetpath;
			File pdfs = null, htmls = null, jpgs = null, xmls = null;
			boolean existeXML = false;
			String pathCompleto = filesourcepath + creaNombreArchivo(entry.getKey());

			for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
				if (objectSummary.getKey().equals(pathCompleto + ".xml")) {
					existeXML = true;
					break;
				}
			}

			// Unlike procesarZIP, a missing XML is skipped silently here rather than raising an
			// error.
			if (existeXML) {
				xmls = new File(
						DatabaseController.getSingleton().getBucketName() + ".s3-us-west-2.amazonaws.com/" + pathCompleto
								+ ".xml");
				generarFileAWS(xmls.toString().replace("\\", "/"), new File(fileurl,
						MAPANAMES.get(entry.getKey().getIdcomprobante()) + ".xml")
								.toString());
			}

			if (pdf) {
				boolean existePDF = false;

				for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
					if (objectSummary.getKey().equals(pathCompleto + ".pdf")) {
						existePDF = true;
						break;
					}
				}

				if (existePDF) {
					pdfs = new File(
							DatabaseController.getSingleton().getBucketName() + ".s3-us-west-2.amazonaws.com/"
									+ pathCompleto + ".pdf");
					generarFileAWS(pdfs.toString().replace("\\", "/"),
							new File(fileurl + MAPANAMES.get(entry.getKey().getIdcomprobante()) + ".pdf")
									.toString());
				} else {
					// crearHTML stays true only when no key equals the voucher's ".html" path.
					boolean crearHTML = true;
					for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
						if (objectSummary.getKey().equals(pathCompleto + ".html")) {
							crearHTML = false;
							break;
						}
					}

					htmls = new File(
							DatabaseController.getSingleton().getBucketName() + ".s3-us-west-2.amazonaws.com/"
									+ pathCompleto + ".html");
					jpgs = new File(
							DatabaseController.getSingleton().getBucketName() + ".s3-us-west-2.amazonaws.com/"
									+ filesourcepath + entry.getKey().getUuid().trim() + ".jpg"); // jpg

					if (crearHTML) {
						URL url = new URL(
								"https://" + DatabaseController.getSingleton().getBucketName() + ".s3-us-west-2.amazonaws.com/"
										+ pathCompleto + ".xml");
						URLConnection urlCon = url.openConnection();
						InputStream is = urlCon.getInputStream();
						byte[] byteArray = IOUtils.toByteArray(is);
						String XML = new String(byteArray, "UTF-8");
						// The XML is downloaded over HTTPS and turned into HTML before the JPG and
						// HTML are copied, the same two copies the else branch makes.
						new MetodosGenerales().creaHTML(
								new IdentificaInflaXml(0).saberTipoXML(XML),
								entry.getKey(), XML, false).replace("\\", "/");

						generarFileAWS(jpgs.toString().replace("\\", "/"),
								new File(fileurl, entry.getKey().getUuid().trim() + ".jpg").toString()); // jpg
						generarFileAWS(htmls.toString().replace("\\", "/"), new File(fileurl,
								MAPANAMES.get(entry.getKey().getIdcomprobante()) + ".html").toString());
					} else {
						generarFileAWS(jpgs.toString().replace("\\", "/"),
								new File(fileurl, entry.getKey().getUuid().trim() + ".jpg").toString()); // jpg
						generarFileAWS(htmls.toString().replace("\\", "/"), new File(fileurl,
								MAPANAMES.get(entry.getKey().getIdcomprobante()) + ".html").toString());
					}
				}
			}

		}

	}

	/**
	 * These three helpers only delegate to MetodosGenerales, so callers of this bean get the same
	 * paths and names.
	 */
	public static String creaPathCarpetas(Tcomprobante selected) {
		return MetodosGenerales.creaPathCarpetas(selected);
	}

	public static String creaNombreArchivo(Tcomprobante selected) {
		return MetodosGenerales.creaNombreArchivo(selected);
	}

	public static String creaPathBuzonTributario(String rfcempresa) {
		return MetodosGenerales.creaPathBuzon(rfcempresa);
	}

	/**
	 * origen is host plus path without a scheme. Errors are logged and shown as a JSF error
	 * message instead of being thrown, so the caller goes on with the next file.
	 */
	private static void generarFileAWS(String origen, String destino) {
		try {
			// The parent folder is created before writing, because FileOutputStream fails when the
			// destination folder does not exist.
			File auxFile = new File(File.separator + destino);
			File parent = auxFile.getParentFile();
			// preparar destino
			if (!parent.exists())
				parent.mkdirs();

			URL url = new URL("https://" + origen);
			URLConnection urlCon = url.openConnection();
			InputStream is = urlCon.getInputStream(); // abre un stream a la url para leer el objeto
			FileOutputStream fos = new FileOutputStream(destino);
			int leido, tamanioBuf = 2048;
			byte[] array = new byte[tamanioBuf];

			leido = is.read(array);
			// Copies in 2048-byte chunks until read returns -1 at the end of the stream.
			while (leido > 0) {
				fos.write(array, 0, leido);
				leido = is.read(array);
			}

			is.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[ExportXMLService] -> generarFileAWS >> " + e.toString());
			JsfUtil.addErrorMessage("Error", "Al generar el archivo: \n" + e.getMessage() + ".");
		}

	}

	/**
	 * Creates the destination folder when needed and copies in 2048-byte chunks; IOExceptions
	 * propagate to the caller.
	 */
	private static void guardarArchivo(File source, File dest) throws IOException {
		// preparar destino
		File parent = dest.getParentFile();
		if (!parent.exists())
			parent.mkdirs();

		InputStream in = new FileInputStream(source);
		OutputStream out = new FileOutputStream(dest);

		byte[] buffer = new byte[2048];
		int length;
		while ((length = in.read(buffer)) > 0) {
			out.write(buffer, 0, length);
		}

		in.close();
		out.close();
	}

	private void generarZIP(ZipOutputStream zout, File src, String path) {
		// Recursion reuses the same prefix, so entries keep their subfolder names; empty folders
		// produce no entry at all.
		for (File arch : src.listFiles()) {
			if (arch.isDirectory()) {
				generarZIP(zout, arch, path);
			} else if (arch.isFile()) {
				try {
					// With path "/t/export_1/files/" and file "/t/export_1/files/A/x.xml", the
					// entry name becomes "A/x.xml".
					String archpath = arch.getAbsolutePath().replace(path, "");
					Bitacora.getUnicaInstancia().escribeLog("ARCHPATH >>> " + archpath);
					byte[] buffer = new byte[2048];
					int leidos;

					InputStream fs = new FileInputStream(arch);
					zout.putNextEntry(new ZipEntry(archpath));

					while ((leidos = fs.read(buffer)) > 0) {
						zout.write(buffer, 0, leidos);
					}

					zout.closeEntry();
					fs.close();
				} catch (Exception e) {
					e.printStackTrace();
					Bitacora.getUnicaInstancia().escribeError("[ExportXMLService] -> generarZIP >> " + e.toString());
					// The error is rethrown as IllegalArgumentException, which crearZIP catches to
					// clean up.
					throw new IllegalArgumentException(
							"Ocurrio un error al generar el archivo zip > " + e.getMessage());
				}
			}
		}
	}

	/**
	 * ELIMINA LOS ARCHIVOS DE LA CARPETA TEMPORAL DE EXPORTACION SI EXISTE
	 */
	public boolean removeTempFiles() {
		// carpeta holds the folder of this session's most recent crearZIP call.
		if (carpeta != null && carpeta.exists()) {
			// Returns true after deleting the contents; when no folder is set or it does not
			// exist, logs that and returns false.
			deleteFiles(carpeta);
			return true;
		}
		Bitacora.getUnicaInstancia().escribeLog("LA CARPETA TEMPORAL NO EXISTE => " + carpeta);
		return false;
	}

	/**
	 * RECORRE EL ARBOL DE ARCHIVOS Y DIRECTORIOS DEL DIRECTORIO INDICADO Y ELIMINA
	 * LOS ARCHIVOS Y LOS DIRECTORIOS VACIOS
	 */
	public void deleteFiles(File archivo) {
		// Files and empty folders are deleted; a folder that had contents is recursed into but not
		// deleted in the same pass, and the folder passed in is never deleted itself.
		for (File arch : archivo.listFiles()) {
			if (arch.isDirectory() && arch.listFiles().length > 0) {
				deleteFiles(arch);
			} else {
				arch.delete();
			}
		}
	}

}
