/*
 * Exercises UsuariosAWS, PoliticasAWS and RolesAWS against the IAM endpoint named by
 * c2k.iam.endpoint, checking each change by reading it back through the same client. settings()
 * runs once before the tests; it fills in the endpoint and credentials only where neither the
 * system property nor the environment variable is already set, and it turns off the SDK's EC2
 * metadata lookup. Every user and role name ends in the current time in milliseconds, so each run
 * works on names that are new to the service.
 */
package com.c2k.aws.s3.manageAWS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.amazonaws.services.identitymanagement.model.ListAccessKeysRequest;
import com.amazonaws.services.identitymanagement.model.User;

/** Users, keys, roles and policies, against the IAM stand-in of stubs/run.sh, through the settings the program reads. */
public class UsuariosAWSTest {

    @BeforeClass
    public static void settings() {
        setting("c2k.iam.endpoint", "C2K_IAM_ENDPOINT", "http://localhost:9001/");
        setting("aws.accessKeyId", "AWS_ACCESS_KEY_ID", "local-identity");
        setting("aws.secretKey", "AWS_SECRET_ACCESS_KEY", "local-credential");
        System.setProperty("com.amazonaws.sdk.disableEc2Metadata", "true");
    }

    /**
     * The property wins, then the variable, then the given value, and only the property is ever
     * written; for example, with C2K_IAM_ENDPOINT set, nothing changes here.
     */
    static void setting(String property, String variable, String standIn) {
        if (System.getProperty(property) == null && System.getenv(variable) == null) {
            System.setProperty(property, standIn);
        }
    }

    /**
     * Reads the names through the iam client that UsuariosAWS exposes, from one listUsers call.
     */
    private static List<String> users(UsuariosAWS usuarios) {
        List<String> nombres = new ArrayList<>();
        for (User u : usuarios.iam.listUsers().getUsers()) {
            nombres.add(u.getUserName());
        }
        return nombres;
    }

    @Test
    public void aUserIsCreatedAndDeleted() {
        UsuariosAWS usuarios = new UsuariosAWS();
        String nombre = "prueba" + System.currentTimeMillis();

        // Creation must return the user under the same name, and the user must then appear in the
        // listing.
        assertEquals(nombre, usuarios.crearUserAWS(nombre).getUser().getUserName());
        assertTrue(users(usuarios).contains(nombre));

        assertTrue(usuarios.eliminarUsuarioAWS(nombre));
        assertFalse(users(usuarios).contains(nombre));
    }

    /**
     * The policy document allows only s3:GetObject on the objects of the bucket named in its
     * Resource.
     */
    static final String POLITICA = "{\"Version\":\"2012-10-17\",\"Statement\":[{\"Effect\":\"Allow\",\"Action\":\"s3:GetObject\",\"Resource\":\"arn:aws:s3:::ddc2k/*\"}]}";

    @Test
    public void aUserGetsAPolicyAndItsKeyIsDeactivatedAndDeleted() {
        UsuariosAWS usuarios = new UsuariosAWS();
        String nombre = "llaves" + System.currentTimeMillis();
        usuarios.crearUserAWS(nombre);
        String arn = new PoliticasAWS().crearPoliticaIM(nombre, POLITICA).getPolicy().getArn();
        assertTrue(usuarios.asignarPoliticaToUser(nombre, arn));

        // The new key is set Inactive, read back as the first key of the user (its only one), then
        // deleted, after which the user has no keys left.
        String llave = usuarios.crearKeyAcceso(nombre).getAccessKey().getAccessKeyId();
        assertTrue(usuarios.actualizarKeyAcceso(nombre, llave, "Inactive"));
        ListAccessKeysRequest lista = new ListAccessKeysRequest().withUserName(nombre);
        assertEquals("Inactive", usuarios.iam.listAccessKeys(lista).getAccessKeyMetadata().get(0).getStatus());
        assertTrue(usuarios.eliminarKeyAcceso(nombre, llave));
        assertTrue(usuarios.iam.listAccessKeys(lista).getAccessKeyMetadata().isEmpty());
    }

    @Test
    public void aRoleIsCreatedWithItsTrustAndGetsPolicies() {
        RolesAWS roles = new RolesAWS();
        String nombre = "rol" + System.currentTimeMillis();
        // The trust document lets the EC2 service assume the role.
        String confianza = "{\"Version\":\"2012-10-17\",\"Statement\":[{\"Effect\":\"Allow\",\"Principal\":{\"Service\":\"ec2.amazonaws.com\"},\"Action\":\"sts:AssumeRole\"}]}";
        assertEquals(nombre, roles.crearRolIM(nombre, confianza).getRole().getRoleName());
        String arn = new PoliticasAWS().crearPoliticaIM(nombre, POLITICA).getPolicy().getArn();
        assertTrue(roles.asignarPoliticaToRole(nombre, arn));
        // Here the policy document itself is passed, under the name "lectura", where
        // asignarPoliticaToRole took the ARN of a created policy.
        assertTrue(roles.ponerPoliticaToRole("lectura", nombre, POLITICA));
    }
}
