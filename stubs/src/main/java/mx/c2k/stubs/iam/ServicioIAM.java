/*
 * Stand-in for AWS IAM (Identity and Access Management), the service that
 * com.c2k.aws.s3.manageAWS.UsuariosAWS / GruposAWS / RolesAWS / PoliticasAWS call through the
 * AWS SDK: the IAM Query API (POST of Action=...&Version=2010-05-08&... form fields, or the same
 * as a GET query) answered with the XML documents of API version 2010-05-08. Only the actions
 * those classes call:
 *
 *   users     CreateUser ListUsers UpdateUser DeleteUser AddUserToGroup AttachUserPolicy
 *   keys      CreateAccessKey UpdateAccessKey ListAccessKeys DeleteAccessKey
 *   logins    CreateLoginProfile UpdateLoginProfile DeleteLoginProfile
 *   groups    CreateGroup ListGroups UpdateGroup DeleteGroup
 *   roles     CreateRole ListRoles UpdateRole DeleteRole AttachRolePolicy PutRolePolicy
 *   policies  CreatePolicy ListPolicies
 *
 * One account (123456789012), kept in memory while it runs. As IAM does it answers
 * ValidationError (400) when a required field is missing, NoSuchEntity (404),
 * EntityAlreadyExists (409), and DeleteConflict (409) when a user still has keys, a login
 * profile, groups or policies, a group still has members or a role still has policies. Lists
 * honour MaxItems (default 100) and Marker. It checks no signature; only the policies made here
 * exist (no AWS managed policies). A request with no UserName acts on the caller (the account).
 *
 * Setting (system property, else environment variable, else default): where it listens,
 *   c2k.iam.endpoint / C2K_IAM_ENDPOINT   http://localhost:9001/
 * (the same setting the clients read, so both sides agree).
 */
package mx.c2k.stubs.iam;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Every request goes through atender, which merges the query and body form fields (a body field
 * wins over a query field of the same name) and runs ejecutar under a lock on the instance, so the
 * in-memory maps change one request at a time; the result, or an ErrorIAM, is then wrapped in the
 * IAM XML envelope with a fresh request id. Users, groups, roles and policies all share Entidad,
 * whose ordered campos become the XML members, and renaming a user also carries its group
 * memberships, keys and login profile to the new name. Unlike IAM, Marker is the decimal index of
 * the next member rather than an opaque token, MaxItems is not checked against the range 1 to
 * 1000, a user may hold any number of access keys instead of two, and no password is ever kept.
 */
public class ServicioIAM {

    private static final String NS = "https://iam.amazonaws.com/doc/2010-05-08/";
    private static final String CUENTA = "123456789012";
    private static final String ALFABETO = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
    private static final SecureRandom AZAR = new SecureRandom();

    /** Required fields of each action, as the IAM API defines them. */
    private static final Map<String, String[]> REQUERIDOS = new HashMap<>();
    static {
        String[][] t = {
            {"CreateUser", "UserName"}, {"ListUsers"}, {"UpdateUser", "UserName"}, {"DeleteUser", "UserName"},
            {"AddUserToGroup", "GroupName", "UserName"}, {"AttachUserPolicy", "UserName", "PolicyArn"},
            {"CreateAccessKey"}, {"UpdateAccessKey", "AccessKeyId", "Status"}, {"ListAccessKeys"},
            {"DeleteAccessKey", "AccessKeyId"},
            {"CreateLoginProfile", "Password"}, {"UpdateLoginProfile"}, {"DeleteLoginProfile"},
            {"CreateGroup", "GroupName"}, {"ListGroups"}, {"UpdateGroup", "GroupName"}, {"DeleteGroup", "GroupName"},
            {"CreateRole", "RoleName", "AssumeRolePolicyDocument"}, {"ListRoles"}, {"UpdateRole", "RoleName"},
            {"DeleteRole", "RoleName"}, {"AttachRolePolicy", "RoleName", "PolicyArn"},
            {"PutRolePolicy", "RoleName", "PolicyName", "PolicyDocument"},
            {"CreatePolicy", "PolicyName", "PolicyDocument"}, {"ListPolicies"},
        };
        for (String[] a : t) {
            String[] r = new String[a.length - 1];
            System.arraycopy(a, 1, r, 0, r.length);
            REQUERIDOS.put(a[0], r);
        }
    }

    /** A user, group, role or policy: its fields in the order of the XML, plus what hangs from it. */
    static class Entidad {
        final Map<String, String> campos = new LinkedHashMap<>();
        final Set<String> ligados = new LinkedHashSet<>();            // groups: users; users/roles: policy ARNs
        final Map<String, String> enLinea = new LinkedHashMap<>();    // roles: inline policies
    }

    static class Llave {
        String usuario;
        String id;
        String secreto;
        String estado;
        String fecha;
    }

    static class ErrorIAM extends RuntimeException {
        final int estado;
        final String codigo;

        ErrorIAM(int estado, String codigo, String mensaje) {
            super(mensaje);
            this.estado = estado;
            this.codigo = codigo;
        }
    }

    private final Map<String, Entidad> usuarios = new LinkedHashMap<>();
    private final Map<String, Entidad> grupos = new LinkedHashMap<>();
    private final Map<String, Entidad> roles = new LinkedHashMap<>();
    private final Map<String, Entidad> politicas = new LinkedHashMap<>();   // by ARN
    private final Map<String, Llave> llaves = new LinkedHashMap<>();
    private final Map<String, String> perfiles = new LinkedHashMap<>();     // user -> CreateDate

    public static void main(String[] args) throws IOException {
        String url = System.getProperty("c2k.iam.endpoint");
        if (url == null || url.isEmpty()) {
            url = System.getenv("C2K_IAM_ENDPOINT");
        }
        URI uri = URI.create(url == null || url.isEmpty() ? "http://localhost:9001/" : url);
        ServicioIAM servicio = new ServicioIAM();
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getPort() < 0 ? 80 : uri.getPort()), 0);
        server.createContext(uri.getPath().isEmpty() ? "/" : uri.getPath(), servicio::atender);
        server.start();
        System.out.println("[iam] escuchando en " + uri);
    }

    private void atender(HttpExchange ex) throws IOException {
        try (HttpExchange e = ex) {
            String cuerpo;
            try (InputStream in = e.getRequestBody()) {
                cuerpo = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Map<String, String> p = formulario(e.getRequestURI().getRawQuery());
            p.putAll(formulario(cuerpo));
            String peticion = UUID.randomUUID().toString();
            String accion = p.getOrDefault("Action", "");
            int estado = 200;
            String xml;
            try {
                String resultado;
                synchronized (this) {
                    resultado = ejecutar(accion, p);
                }
                xml = "<" + accion + "Response xmlns=\"" + NS + "\">"
                        + (resultado == null ? "" : "<" + accion + "Result>" + resultado + "</" + accion + "Result>")
                        + "<ResponseMetadata><RequestId>" + peticion + "</RequestId></ResponseMetadata>"
                        + "</" + accion + "Response>";
            } catch (ErrorIAM err) {
                estado = err.estado;
                xml = "<ErrorResponse xmlns=\"" + NS + "\"><Error><Type>Sender</Type><Code>" + err.codigo
                        + "</Code><Message>" + esc(err.getMessage()) + "</Message></Error><RequestId>" + peticion
                        + "</RequestId></ErrorResponse>";
            }
            byte[] r = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
            e.getResponseHeaders().set("Content-Type", "text/xml");
            e.getResponseHeaders().set("x-amzn-RequestId", peticion);
            e.sendResponseHeaders(estado, r.length);
            try (OutputStream out = e.getResponseBody()) {
                out.write(r);
            }
        }
    }

    /** Runs one action; gives the inside of its Result element, or null when the action has none. */
    String ejecutar(String accion, Map<String, String> p) {
        String[] requeridos = REQUERIDOS.get(accion);
        if (requeridos == null) {
            throw new ErrorIAM(400, "InvalidAction", "Could not find operation " + accion + " for version 2010-05-08");
        }
        List<String> faltan = new ArrayList<>();
        for (String campo : requeridos) {
            if (p.get(campo) == null) {
                faltan.add("Value null at '" + Character.toLowerCase(campo.charAt(0)) + campo.substring(1)
                        + "' failed to satisfy constraint: Member must not be null");
            }
        }
        if (!faltan.isEmpty()) {
            throw new ErrorIAM(400, "ValidationError", faltan.size() + " validation error"
                    + (faltan.size() > 1 ? "s" : "") + " detected: " + String.join("; ", faltan));
        }
        String usuario = p.get("UserName");
        switch (accion) {
            case "CreateUser": {
                Entidad u = crear(usuarios, "user", usuario, p.get("Path"), "AIDA");
                return "<User>" + campos(u) + "</User>";
            }
            case "ListUsers":
                return lista("Users", usuarios.values(), p);
            case "UpdateUser": {
                Entidad u = buscar(usuarios, "user", usuario);
                String nuevo = p.get("NewUserName");
                if (nuevo != null && !nuevo.equals(usuario)) {
                    renombrar(usuarios, "user", usuario, nuevo, u);
                    for (Entidad g : grupos.values()) {
                        if (g.ligados.remove(usuario)) {
                            g.ligados.add(nuevo);
                        }
                    }
                    for (Llave k : llaves.values()) {
                        if (usuario.equals(k.usuario)) {
                            k.usuario = nuevo;
                        }
                    }
                    if (perfiles.containsKey(usuario)) {
                        perfiles.put(nuevo, perfiles.remove(usuario));
                    }
                }
                return null;
            }
            case "DeleteUser": {
                Entidad u = buscar(usuarios, "user", usuario);
                if (perfiles.containsKey(usuario)) {
                    throw conflicto("must delete login profile first.");
                }
                for (Llave k : llaves.values()) {
                    if (usuario.equals(k.usuario)) {
                        throw conflicto("must delete access keys first.");
                    }
                }
                if (!u.ligados.isEmpty()) {
                    throw conflicto("must detach all policies first.");
                }
                for (Entidad g : grupos.values()) {
                    if (g.ligados.contains(usuario)) {
                        throw conflicto("must remove users from group first.");
                    }
                }
                usuarios.remove(usuario);
                return null;
            }
            case "AddUserToGroup": {
                Entidad g = buscar(grupos, "group", p.get("GroupName"));
                buscar(usuarios, "user", usuario);
                g.ligados.add(usuario);
                return null;
            }
            case "AttachUserPolicy":
                buscar(usuarios, "user", usuario).ligados.add(politica(p.get("PolicyArn")));
                return null;
            case "CreateAccessKey": {
                if (usuario != null) {
                    buscar(usuarios, "user", usuario);
                }
                Llave k = new Llave();
                k.usuario = usuario;
                k.id = "AKIA" + azar(16);
                k.secreto = azar(40);
                k.estado = "Active";
                k.fecha = ahora();
                llaves.put(k.id, k);
                return "<AccessKey>" + (usuario == null ? "" : "<UserName>" + esc(usuario) + "</UserName>")
                        + "<AccessKeyId>" + k.id + "</AccessKeyId><Status>Active</Status><SecretAccessKey>"
                        + k.secreto + "</SecretAccessKey><CreateDate>" + k.fecha + "</CreateDate></AccessKey>";
            }
            case "UpdateAccessKey": {
                String estado = p.get("Status");
                if (!"Active".equals(estado) && !"Inactive".equals(estado)) {
                    throw new ErrorIAM(400, "ValidationError", "1 validation error detected: Value '" + esc(estado)
                            + "' at 'status' failed to satisfy constraint: Member must satisfy enum value set: [Active, Inactive]");
                }
                llave(p.get("AccessKeyId"), usuario).estado = estado;
                return null;
            }
            case "ListAccessKeys": {
                if (usuario != null) {
                    buscar(usuarios, "user", usuario);
                }
                List<String> miembros = new ArrayList<>();
                for (Llave k : llaves.values()) {
                    if (Objects.equals(usuario, k.usuario)) {
                        miembros.add((k.usuario == null ? "" : "<UserName>" + esc(k.usuario) + "</UserName>")
                                + "<AccessKeyId>" + k.id + "</AccessKeyId><Status>" + k.estado
                                + "</Status><CreateDate>" + k.fecha + "</CreateDate>");
                    }
                }
                return pagina("AccessKeyMetadata", miembros, p);
            }
            case "DeleteAccessKey":
                llaves.remove(llave(p.get("AccessKeyId"), usuario).id);
                return null;
            case "CreateLoginProfile": {
                String quien = quien(usuario);
                if (perfiles.containsKey(quien)) {
                    throw new ErrorIAM(409, "EntityAlreadyExists", "Login Profile for user " + quien + " already exists.");
                }
                perfiles.put(quien, ahora());
                return "<LoginProfile><UserName>" + esc(quien) + "</UserName><CreateDate>" + perfiles.get(quien)
                        + "</CreateDate><PasswordResetRequired>"
                        + "true".equals(p.get("PasswordResetRequired")) + "</PasswordResetRequired></LoginProfile>";
            }
            case "UpdateLoginProfile":
                perfil(usuario);
                return null;
            case "DeleteLoginProfile":
                perfiles.remove(perfil(usuario));
                return null;
            case "CreateGroup": {
                Entidad g = crear(grupos, "group", p.get("GroupName"), p.get("Path"), "AGPA");
                return "<Group>" + campos(g) + "</Group>";
            }
            case "ListGroups":
                return lista("Groups", grupos.values(), p);
            case "UpdateGroup": {
                String grupo = p.get("GroupName");
                Entidad g = buscar(grupos, "group", grupo);
                String nuevo = p.get("NewGroupName");
                if (nuevo != null && !nuevo.equals(grupo)) {
                    renombrar(grupos, "group", grupo, nuevo, g);
                }
                return null;
            }
            case "DeleteGroup": {
                String grupo = p.get("GroupName");
                if (!buscar(grupos, "group", grupo).ligados.isEmpty()) {
                    throw conflicto("must remove users from group first.");
                }
                grupos.remove(grupo);
                return null;
            }
            case "CreateRole": {
                Entidad r = crear(roles, "role", p.get("RoleName"), p.get("Path"), "AROA");
                r.campos.put("AssumeRolePolicyDocument",
                        URLEncoder.encode(p.get("AssumeRolePolicyDocument"), StandardCharsets.UTF_8));
                if (p.get("Description") != null) {
                    r.campos.put("Description", p.get("Description"));
                }
                return "<Role>" + campos(r) + "</Role>";
            }
            case "ListRoles":
                return lista("Roles", roles.values(), p);
            case "UpdateRole": {
                Entidad r = buscar(roles, "role", p.get("RoleName"));
                if (p.get("Description") != null) {
                    r.campos.put("Description", p.get("Description"));
                }
                if (p.get("MaxSessionDuration") != null) {
                    r.campos.put("MaxSessionDuration", p.get("MaxSessionDuration"));
                }
                return "";
            }
            case "DeleteRole": {
                String rol = p.get("RoleName");
                Entidad r = buscar(roles, "role", rol);
                if (!r.ligados.isEmpty() || !r.enLinea.isEmpty()) {
                    throw conflicto("must detach all policies first.");
                }
                roles.remove(rol);
                return null;
            }
            case "AttachRolePolicy":
                buscar(roles, "role", p.get("RoleName")).ligados.add(politica(p.get("PolicyArn")));
                return null;
            case "PutRolePolicy":
                buscar(roles, "role", p.get("RoleName")).enLinea.put(p.get("PolicyName"), p.get("PolicyDocument"));
                return null;
            case "CreatePolicy": {
                String nombre = p.get("PolicyName");
                String ruta = p.getOrDefault("Path", "/");
                String arn = "arn:aws:iam::" + CUENTA + ":policy" + ruta + nombre;
                if (politicas.containsKey(arn)) {
                    throw new ErrorIAM(409, "EntityAlreadyExists", "A policy called " + nombre
                            + " already exists. Duplicate names are not allowed.");
                }
                Entidad pol = new Entidad();
                String fecha = ahora();
                pol.campos.put("PolicyName", nombre);
                pol.campos.put("PolicyId", "ANPA" + azar(17));
                pol.campos.put("Arn", arn);
                pol.campos.put("Path", ruta);
                pol.campos.put("DefaultVersionId", "v1");
                pol.campos.put("AttachmentCount", "0");
                pol.campos.put("IsAttachable", "true");
                pol.campos.put("CreateDate", fecha);
                pol.campos.put("UpdateDate", fecha);
                politicas.put(arn, pol);
                return "<Policy>" + campos(pol) + "</Policy>";
            }
            case "ListPolicies":
                for (Entidad pol : politicas.values()) {
                    int n = 0;
                    for (Entidad u : usuarios.values()) {
                        n += u.ligados.contains(pol.campos.get("Arn")) ? 1 : 0;
                    }
                    for (Entidad r : roles.values()) {
                        n += r.ligados.contains(pol.campos.get("Arn")) ? 1 : 0;
                    }
                    pol.campos.put("AttachmentCount", String.valueOf(n));
                }
                return lista("Policies", politicas.values(), p);
            default:
                throw new IllegalStateException(accion);
        }
    }

    private Entidad crear(Map<String, Entidad> mapa, String tipo, String nombre, String ruta, String prefijo) {
        if (mapa.containsKey(nombre)) {
            throw new ErrorIAM(409, "EntityAlreadyExists", cap(tipo) + " with name " + nombre + " already exists.");
        }
        String r = ruta == null ? "/" : ruta;
        Entidad e = new Entidad();
        e.campos.put("Path", r);
        e.campos.put(cap(tipo) + "Name", nombre);
        e.campos.put(cap(tipo) + "Id", prefijo + azar(17));
        e.campos.put("Arn", "arn:aws:iam::" + CUENTA + ":" + tipo + r + nombre);
        e.campos.put("CreateDate", ahora());
        mapa.put(nombre, e);
        return e;
    }

    private void renombrar(Map<String, Entidad> mapa, String tipo, String nombre, String nuevo, Entidad e) {
        if (mapa.containsKey(nuevo)) {
            throw new ErrorIAM(409, "EntityAlreadyExists", cap(tipo) + " with name " + nuevo + " already exists.");
        }
        mapa.remove(nombre);
        e.campos.put(cap(tipo) + "Name", nuevo);
        e.campos.put("Arn", "arn:aws:iam::" + CUENTA + ":" + tipo + e.campos.get("Path") + nuevo);
        mapa.put(nuevo, e);
    }

    private static Entidad buscar(Map<String, Entidad> mapa, String tipo, String nombre) {
        Entidad e = mapa.get(nombre);
        if (e == null) {
            throw new ErrorIAM(404, "NoSuchEntity", "The " + tipo + " with name " + nombre + " cannot be found.");
        }
        return e;
    }

    private String politica(String arn) {
        if (!politicas.containsKey(arn)) {
            throw new ErrorIAM(404, "NoSuchEntity", "Policy " + arn + " does not exist or is not attachable.");
        }
        return arn;
    }

    private Llave llave(String id, String usuario) {
        if (usuario != null) {
            buscar(usuarios, "user", usuario);
        }
        Llave k = llaves.get(id);
        if (k == null || !Objects.equals(usuario, k.usuario)) {
            throw new ErrorIAM(404, "NoSuchEntity", "The Access Key with id " + id + " cannot be found.");
        }
        return k;
    }

    /** The user a login-profile action names (the caller when none); it must have a login profile. */
    private String perfil(String usuario) {
        String quien = quien(usuario);
        if (!perfiles.containsKey(quien)) {
            throw new ErrorIAM(404, "NoSuchEntity", "Login Profile for User " + quien + " cannot be found.");
        }
        return quien;
    }

    private String quien(String usuario) {
        if (usuario == null) {
            return "root";
        }
        buscar(usuarios, "user", usuario);
        return usuario;
    }

    private static ErrorIAM conflicto(String falta) {
        return new ErrorIAM(409, "DeleteConflict", "Cannot delete entity, " + falta);
    }

    private static String lista(String elemento, Iterable<Entidad> entidades, Map<String, String> p) {
        List<String> miembros = new ArrayList<>();
        for (Entidad e : entidades) {
            miembros.add(campos(e));
        }
        return pagina(elemento, miembros, p);
    }

    /** One page of a list: MaxItems members from Marker on, IsTruncated, and the next Marker. */
    private static String pagina(String elemento, List<String> miembros, Map<String, String> p) {
        int desde;
        int max;
        try {
            desde = p.get("Marker") == null ? 0 : Integer.parseInt(p.get("Marker"));
            max = p.get("MaxItems") == null ? 100 : Integer.parseInt(p.get("MaxItems"));
        } catch (NumberFormatException e) {
            throw new ErrorIAM(400, "ValidationError", "Invalid Marker or MaxItems.");
        }
        int hasta = Math.min(miembros.size(), desde + max);
        StringBuilder sb = new StringBuilder("<").append(elemento).append('>');
        for (int i = desde; i < hasta; i++) {
            sb.append("<member>").append(miembros.get(i)).append("</member>");
        }
        sb.append("</").append(elemento).append("><IsTruncated>").append(hasta < miembros.size()).append("</IsTruncated>");
        if (hasta < miembros.size()) {
            sb.append("<Marker>").append(hasta).append("</Marker>");
        }
        return sb.toString();
    }

    private static String campos(Entidad e) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> c : e.campos.entrySet()) {
            sb.append('<').append(c.getKey()).append('>').append(esc(c.getValue())).append("</").append(c.getKey()).append('>');
        }
        return sb.toString();
    }

    private static Map<String, String> formulario(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String par : s.split("&")) {
            int i = par.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? par : par.substring(0, i), StandardCharsets.UTF_8);
            m.put(k, i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String azar(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(ALFABETO.charAt(AZAR.nextInt(ALFABETO.length())));
        }
        return sb.toString();
    }

    private static String ahora() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static String cap(String s) {
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
