/*
 * Runs the ConnectS3 wrapper against a local S3-compatible endpoint, configured through system
 * properties unless environment variables already provide them. The single test goes through the
 * full life of a bucket named by the current time: create, upload under a prefix, list, download,
 * delete the object, confirm the listing is empty, then delete the bucket.
 */
package com.c2k.aws.s3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3Object;

/** Against the S3 stand-in of stubs/run.sh (s3proxy), through the settings the program reads. */
public class ConnectS3Test {

    @BeforeClass
    public static void settings() {
        setting("c2k.s3.endpoint", "C2K_S3_ENDPOINT", "http://localhost:9000");
        setting("aws.accessKeyId", "AWS_ACCESS_KEY_ID", "local-identity");
        setting("aws.secretKey", "AWS_SECRET_ACCESS_KEY", "local-credential");
    }

    /**
     * A property is set only when neither it nor its environment variable exists, so values
     * already configured take precedence over the default.
     */
    static void setting(String property, String variable, String standIn) {
        if (System.getProperty(property) == null && System.getenv(variable) == null) {
            System.setProperty(property, standIn);
        }
    }

    @Test
    public void anUploadedObjectIsListedDownloadedAndDeleted() throws Exception {
        ConnectS3 s3 = new ConnectS3("default");
        // The millisecond time keeps bucket names apart between runs.
        String bucket = "prueba-" + System.currentTimeMillis();
        s3.crearBucket(bucket);
        byte[] data = "<cfdi:Comprobante/>".getBytes(StandardCharsets.UTF_8);

        s3.subirArchivo(bucket, "DD_791", "factura.xml", data);

        ObjectListing listado = s3.listarObjetos(bucket, "DD_791");
        assertEquals(1, listado.getObjectSummaries().size());
        // The object key is the prefix, a slash, and the file name.
        assertEquals("DD_791/factura.xml", listado.getObjectSummaries().get(0).getKey());
        assertEquals(data.length, listado.getObjectSummaries().get(0).getSize());
        // try-with-resources closes the S3Object and its content stream.
        try (S3Object objeto = s3.descargarArchivo(bucket, "DD_791", "factura.xml")) {
            assertArrayEquals(data, IOUtils.toByteArray(objeto.getObjectContent()));
        }

        s3.eliminarObjects(bucket, "DD_791/factura.xml");

        // The bucket must be empty before eliminarBucket, since S3 deletes only empty buckets.
        assertTrue(s3.listarObjetos(bucket).getObjectSummaries().isEmpty());
        s3.eliminarBucket(bucket);
    }
}
