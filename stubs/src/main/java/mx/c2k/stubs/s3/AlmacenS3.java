/*
 * Stand-in for Amazon S3 (the us-west-2 account that com.c2k.aws.s3.ConnectS3 / MainS3 use):
 * the real S3 server of org.gaul:s3proxy with its filesystem back end ("filesystem-nio2", which,
 * unlike jclouds' "filesystem", lists no folder as an object), so buckets are directories and
 * objects are files under one directory. Requests must be signed (AWS V2 or V4)
 * with the key pair below, as the clients do. The buckets named in c2k.s3.buckets are made at start
 * (the account's bucket "ddc2k" that MainS3 lists). s3proxy.jar (copied next to stubs.jar by the
 * stubs pom) is on the class path through the manifest of stubs.jar.
 *
 * Settings (system property, else environment variable, else default); the client side reads the
 * same names, so both agree:
 *   c2k.s3.endpoint / C2K_S3_ENDPOINT        http://localhost:9000 (where it listens)
 *   aws.accessKeyId / AWS_ACCESS_KEY_ID      local-identity
 *   aws.secretKey   / AWS_SECRET_ACCESS_KEY  local-credential
 *   c2k.s3.dir      / C2K_S3_DIR             /tmp/c2k-stubs/s3 (where the buckets are kept)
 *   c2k.s3.buckets  / C2K_S3_BUCKETS         ddc2k (comma separated)
 */
package mx.c2k.stubs.s3;

import java.io.File;
import java.net.URI;
import java.util.Properties;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;
import org.jclouds.filesystem.reference.FilesystemConstants;

public class AlmacenS3 {

    public static void main(String[] args) throws Exception {
        URI endpoint = URI.create(setting("c2k.s3.endpoint", "C2K_S3_ENDPOINT", "http://localhost:9000"));
        String identidad = setting("aws.accessKeyId", "AWS_ACCESS_KEY_ID", "local-identity");
        String secreto = setting("aws.secretKey", "AWS_SECRET_ACCESS_KEY", "local-credential");
        File dir = new File(setting("c2k.s3.dir", "C2K_S3_DIR", "/tmp/c2k-stubs/s3"));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("no se puede crear " + dir);
        }

        Properties props = new Properties();
        props.setProperty(FilesystemConstants.PROPERTY_BASEDIR, dir.getAbsolutePath());
        BlobStore almacen = ContextBuilder.newBuilder("filesystem-nio2")
                .credentials(identidad, secreto)
                .overrides(props)
                .build(BlobStoreContext.class)
                .getBlobStore();
        for (String bucket : setting("c2k.s3.buckets", "C2K_S3_BUCKETS", "ddc2k").split(",")) {
            if (!bucket.trim().isEmpty()) {
                // Buckets are made here, at start, in the store's default location whatever their
                // region, and an existing bucket is left as it is. On Amazon S3, by contrast, a
                // bucket belongs to one region and its name must be unique across all accounts.
                almacen.createContainerInLocation(null, bucket.trim());
            }
        }

        S3Proxy proxy = S3Proxy.builder()
                .blobStore(almacen)
                .endpoint(endpoint)
                .awsAuthentication(AuthenticationType.AWS_V2_OR_V4, identidad, secreto)
                .build();
        proxy.start();
        while (!"STARTED".equals(proxy.getState())) {
            Thread.sleep(50);
        }
        System.out.println("[s3] escuchando en " + endpoint + " (datos en " + dir.getAbsolutePath() + ")");
    }

    static String setting(String propiedad, String variable, String omision) {
        String v = System.getProperty(propiedad);
        if (v == null || v.isEmpty()) {
            v = System.getenv(variable);
        }
        return v == null || v.isEmpty() ? omision : v;
    }
}
