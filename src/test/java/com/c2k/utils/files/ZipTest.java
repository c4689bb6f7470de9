/*
 * Packs two small files with Zip.comprimirFile in a temporary folder and unpacks the archive with
 * descomprimirFile into a new subfolder. It then checks the archive's name and that each entry
 * comes back with the same name and content.
 */
package com.c2k.utils.files;

import static org.junit.Assert.assertEquals;

import com.c2k.utils.util.C2KUtilConstantes;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    @Test
    public void unpacksWhatItPacked() throws Exception {
        File xlsx = carpeta.newFile("reporte.xlsx");
        File pdf = carpeta.newFile("reporte.pdf");
        Files.write(xlsx.toPath(), "hoja".getBytes(StandardCharsets.UTF_8));
        Files.write(pdf.toPath(), "pagina".getBytes(StandardCharsets.UTF_8));

        // The archive is named from the folder, the base name and the ZIP extension, which gives
        // reporte.zip in the temporary root.
        File zip = new Zip().comprimirFile(Arrays.asList(xlsx, pdf), carpeta.getRoot().getPath(), "reporte",
                C2KUtilConstantes.FILE_EXTENSIONS.ZIP);
        // The destination folder does not exist yet, so descomprimirFile must create it before
        // writing the entries.
        String destino = new File(carpeta.getRoot(), "extraido").getPath();
        new Zip().descomprimirFile(zip, destino);

        assertEquals(new File(carpeta.getRoot(), "reporte.zip"), zip);
        assertEquals("hoja", new String(Files.readAllBytes(new File(destino, "reporte.xlsx").toPath()), StandardCharsets.UTF_8));
        assertEquals("pagina", new String(Files.readAllBytes(new File(destino, "reporte.pdf").toPath()), StandardCharsets.UTF_8));
    }
}
