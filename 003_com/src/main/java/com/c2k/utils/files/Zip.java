/*
 * Packs a list of files into one flat ZIP archive and unpacks a ZIP archive into a folder. Every
 * IOException becomes FilesException with the archive path in the message. comprimirFile copies
 * each file whole into its own entry. descomprimirFile walks the entries in stream order and
 * resolves each against the normalized target folder, refusing any entry that lands outside it.
 * The two methods share no state.
 */
package com.c2k.utils.files;

import com.c2k.utils.exceptions.FilesException;
import com.c2k.utils.util.C2KUtilConstantes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into a ZIP and unpacks a ZIP into a folder.
 */
public class Zip {

    /**
     * Writes the files, each under its own name and without folders, into ruta/nombre.ext; an
     * existing file of that name is replaced.
     *
     * @return the ZIP written
     */
    public File comprimirFile(List<File> archivos, String ruta, String nombre,
            C2KUtilConstantes.FILE_EXTENSIONS extension) throws FilesException {
        // The extension is the enum name in lower case, so nombre "reporte" with ZIP gives
        // ruta/reporte.zip.
        File zip = new File(ruta, nombre + "." + extension.name().toLowerCase());
        try (ZipOutputStream salida = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File archivo : archivos) {
                // Only the file name is kept, so two files with the same name in different folders
                // make a duplicate entry. ZipOutputStream rejects it with a ZipException, which
                // ends up as FilesException.
                salida.putNextEntry(new ZipEntry(archivo.getName()));
                Files.copy(archivo.toPath(), salida);
                salida.closeEntry();
            }
        } catch (IOException e) {
            throw new FilesException("No se pudo generar el archivo " + zip + ": " + e.getMessage(), e);
        }
        return zip;
    }

    /**
     * Unpacks every entry of the ZIP under the folder destino, keeping the folders of the entries
     * and creating the ones missing. Existing files are replaced.
     */
    public void descomprimirFile(File zip, String destino) throws FilesException {
        // The folder is made absolute and normalized once so that the startsWith test below
        // compares like with like. An entry "../otro.txt" resolves to a sibling of the folder,
        // fails the test and stops the unpack, and entries already written stay.
        Path carpeta = new File(destino).toPath().toAbsolutePath().normalize();
        try (ZipInputStream entrada = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = entrada.getNextEntry()) != null) {
                Path salida = carpeta.resolve(entry.getName()).normalize();
                if (!salida.startsWith(carpeta)) {
                    throw new IOException("Entrada fuera de la carpeta destino: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(salida);
                } else {
                    // Parent folders are created here because a ZIP need not carry directory
                    // entries, or may list them after the files inside them.
                    Files.createDirectories(salida.getParent());
                    Files.copy(entrada, salida, StandardCopyOption.REPLACE_EXISTING);
                }
                entrada.closeEntry();
            }
        } catch (IOException e) {
            throw new FilesException("No se pudo descomprimir el archivo " + zip + ": " + e.getMessage(), e);
        }
    }
}
