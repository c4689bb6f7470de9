package qr;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jsf.vw.DatabaseController;

import utilidades.Bitacora;
import utilidades.MetodosGenerales;

public class GenerateQR {

	private boolean isBuzon;

	public GenerateQR(boolean isBuzonTrib) {
		isBuzon = isBuzonTrib;
	}

	/**
	 * A width or height of 0 means 300 pixels. Encoding and write failures are logged and
	 * swallowed, so the caller gets no signal.
	 */
	public void ejecuta(String valor, String nombre, int width, int height) {

		String destino = DatabaseController.getDestinoAWSTemp();

		try {
			if (width == 0) {
				width = 300;
			}

			if (height == 0) {
				height = 300;
			}

			if (isBuzon) {

				/**
				 * El destino en donde se colocara el QR es AWS, quitar la pipa de en medio.
				 */

				String cadena[] = nombre.split("BUZON_TRIBUTARIO");
				// nombre must contain BUZON_TRIBUTARIO followed by at least one character, and
				// that first character is dropped: "x/BUZON_TRIBUTARIO_qr.png" gives "qr.png".
				// Otherwise an unchecked exception escapes, because the catch covers only
				// WriterException and IOException.
				String nombreJPG = cadena[1].substring(1);

				// An existing file is copied as it is, so valor is not encoded again on this path.
				if (new File(nombre).exists()) {
					/**
					 * Si el archivo ya existe, es por que ya se hizo una escritura
					 * previa, se tiene que copiar lo mismo a AWS(nube).
					 */
					new MetodosGenerales().copyFile(nombre, destino + nombreJPG);
				} else {
					// The text after the last dot is passed as the image format name, e.g. "png".
					// A name with no dot passes the whole name.
					String[] tipoExtencion = nombre.split("\\.");
					BitMatrix bitMatrix = new QRCodeWriter().encode(valor, BarcodeFormat.QR_CODE, width, height);

					FileOutputStream fops = new FileOutputStream(new File(nombre));
					MatrixToImageWriter.writeToStream(bitMatrix, tipoExtencion[tipoExtencion.length - 1], fops);
					fops.flush();
					fops.close();

					new MetodosGenerales().copyFile(nombre, destino + nombreJPG);
				}

			} else {
				String[] tipoExtencion = nombre.split("\\.");
				BitMatrix bitMatrix = new QRCodeWriter().encode(valor, BarcodeFormat.QR_CODE, width, height);

				FileOutputStream fops = new FileOutputStream(new File(nombre));
				MatrixToImageWriter.writeToStream(bitMatrix, tipoExtencion[tipoExtencion.length - 1], fops);
				fops.flush();
				fops.close();

			}

		} catch (WriterException | IOException e) {
			e.printStackTrace();
			Bitacora.getUnicaInstancia().escribeError("[GenerateQR] -> ejecuta >> " + e.toString());
		}

	}

	/**
	 * importe goes through Double.toString: 1500 becomes "1500.0" and 10000000 becomes "1.0E7".
	 */
	public String prepararParametro(String rfcEmisor, String rfcReceptor, double importe, String uuid) {

        return "?re=" + rfcEmisor + "&rr=" + rfcReceptor + "&tt=" + importe + "&id=" + uuid;
	}

	/**
	 * Same Double.toString rule for importe. The values are inserted exactly as given.
	 */
	public String prepararParametro33(String rfcEmisor, String rfcReceptor, double importe, String uuid, String ultimos8digitosSellos) {
	    /* ?id - UUID del CFDI a verificar
	 ?re - RFC del emisor del CFDI a verificar
	 ?rr - RFC del Receptor del CFDI
	 ?tt - Total del CFDI a verificar
	 ?fe - Ultimos 8 caracteres del sello*/
	
		return "https://verificacfdi.facturaelectronica.sat.gob.mx/default.aspx?id=" + uuid + "&re=" + rfcEmisor + "&rr=" + rfcReceptor + "&tt=" + importe + "&fe=" +  ultimos8digitosSellos;
	}

}
