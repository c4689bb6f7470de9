/*
 * Read-only JPA entity over the VACCESOS view, with getters only. The role editor lists these
 * rows, and its converter round-trips each one through getIdacceso.
 */
package jpa.apl;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

import org.hibernate.annotations.Immutable;

/**
 * Maps VACCESOS, the accesses a role can grant in a sistema. numero is the 1-based position of the
 * access in the TROLES.ACCESOS string of '0'/'1'; grupo is the category the roles screen filters
 * by. Read only.
 */
@Entity
@Immutable // a view: read, never written
@Table(name = "VACCESOS", catalog = "", schema = "")
@XmlRootElement
public class Vaccesos implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Primitive, so two accesses compare by value with ==.
     */
    @Id
    @Column(name = "IDACCESO")
    private int idacceso;
    /**
     * idsistema is an Integer, so a NULL column maps to null; it has no getter.
     */
    @Column(name = "IDSISTEMA")
    private Integer idsistema;
    /**
     * numero is 1-based: access numero 3 is character index 2 of the ACCESOS string.
     */
    @Column(name = "NUMERO")
    private int numero;
    @Size(max = 50)
    @Column(name = "GRUPO", length = 50)
    private String grupo;

    public Vaccesos() {
    }

    public int getIdacceso() {
        return idacceso;
    }

    public int getNumero() {
        return numero;
    }

    public String getGrupo() {
        return grupo;
    }
}
