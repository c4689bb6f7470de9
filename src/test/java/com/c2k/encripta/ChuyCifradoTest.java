/*
 * Exercises ChuyCifrado.EDC2K2, whose boolean chooses encryption (true) or decryption (false). The
 * tests cover the round trip, deterministic output across instances, input whose padding was
 * stripped, and the refusal of text the cipher did not produce.
 */
package com.c2k.encripta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.c2k.meltalin.ExceptionPocoEsperada;

import org.junit.Test;

public class ChuyCifradoTest {

    private final ChuyCifrado cifrado = new ChuyCifrado();

    @Test
    public void decryptingGivesBackTheEncryptedText() throws Exception {
        String cifradoTexto = cifrado.EDC2K2("contraseña de prueba", true);

        assertNotEquals("contraseña de prueba", cifradoTexto);
        assertEquals("contraseña de prueba", cifrado.EDC2K2(cifradoTexto, false));
    }

    @Test
    public void theSameTextAlwaysGivesTheSameCipherText() throws Exception {
        // The login encrypts the typed password and compares it with the stored one.
        assertEquals(cifrado.EDC2K2("clave", true), new ChuyCifrado().EDC2K2("clave", true));
    }

    @Test
    public void decryptsATextStoredWithoutItsPadding() throws Exception {
        // Removing every '=' imitates a stored value that lost its padding characters, and
        // decryption must still recover the plain text.
        String guardado = cifrado.EDC2K2("clave", true).replace("=", "");

        assertEquals("clave", cifrado.EDC2K2(guardado, false));
    }

    @Test(expected = ExceptionPocoEsperada.class)
    public void aTextNotMadeByThisCipherIsRefused() throws Exception {
        // Input that this cipher did not produce must raise ExceptionPocoEsperada rather than
        // return meaningless text.
        cifrado.EDC2K2("YWJj", false);
    }
}
