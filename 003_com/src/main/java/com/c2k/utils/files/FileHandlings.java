/*
 * Deletes a folder tree by walking it and removing entries deepest first, and wraps any I/O
 * failure in FilesException.
 */
package com.c2k.utils.files;

import com.c2k.utils.exceptions.FilesException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Operations on folders of the file system.
 */
public class FileHandlings {

    /**
     * Deletes the folder with everything it holds. A folder that does not exist leaves nothing to
     * do.
     */
    public void deleteFolder(File carpeta) throws FilesException {
        // A plain file also exists. The walk then yields only that file and deletes it.
        if (!carpeta.exists()) {
            return;
        }
        // Deepest paths first, so every folder is empty when its turn comes.
        try (Stream<Path> rutas = Files.walk(carpeta.toPath())) {
            // A parent path is a prefix of its children and sorts before them, so reverse order
            // puts children first: a/b/c.txt, then a/b, then a. A failure stops the loop, and the
            // entries already deleted stay deleted.
            for (Path ruta : (Iterable<Path>) rutas.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(ruta);
            }
        } catch (IOException e) {
            throw new FilesException("No se pudo eliminar la carpeta " + carpeta + ": " + e.getMessage(), e);
        }
    }
}
