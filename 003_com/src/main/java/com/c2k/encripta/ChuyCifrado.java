/*
 * Encrypts or decrypts one string with AES in CBC mode with PKCS5 padding, deriving the key and IV
 * from the SHA-256 of CONSTANTE on every call. Any cipher or Base64 failure comes back as
 * ExceptionPocoEsperada with code 0.
 */
package com.c2k.encripta;

import com.c2k.meltalin.ExceptionPocoEsperada;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible cipher of the application for stored passwords, keys and tokens: AES-128/CBC with a
 * key and IV drawn from this project's own constant, the result in Base64.
 * <p>
 * The same text always gives the same cipher text, as the login compares stored passwords by
 * encrypting the typed one. The decoder takes Base64 with or without the trailing '='. Texts made
 * with another key are not readable: decrypting them fails.
 */
public class ChuyCifrado {

    private static final String CONSTANTE = "AdminWeb - cifrado propio de contrasenas y claves guardadas";

    /**
     * @param texto plain text to encrypt, or Base64 cipher text to decrypt
     * @param cifrar true encrypts, false decrypts
     */
    public String EDC2K2(String texto, boolean cifrar) throws ExceptionPocoEsperada {
        try {
            // The 32-byte digest is split in two: bytes 0 to 15 are the AES-128 key and bytes 16
            // to 31 are the IV.
            byte[] material = MessageDigest.getInstance("SHA-256").digest(CONSTANTE.getBytes(StandardCharsets.UTF_8));
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(cifrar ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(material, 0, 16, "AES"),
                    new IvParameterSpec(material, 16, 16));
            if (cifrar) {
                return Base64.getEncoder().encodeToString(aes.doFinal(texto.getBytes(StandardCharsets.UTF_8)));
            }
            // Damaged text, or text made with another key, fails the padding check and throws. A
            // null texto throws a NullPointerException that is not wrapped.
            return new String(aes.doFinal(Base64.getDecoder().decode(texto)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new ExceptionPocoEsperada(0, (cifrar ? "No se pudo cifrar el texto: " : "No se pudo descifrar el texto: ")
                    + e.getMessage(), e);
        }
    }
}
