/*
 * Mutable holder with one field; a null infoError, the default when never set, means the login
 * passed.
 */
package sistem.objects;

/**
 * Outcome of a login check. infoError stays null when the user may enter and holds the message to
 * show otherwise.
 */
public class ResponseLogin {

    private String infoError;

    public String getInfoError() {
        return infoError;
    }

    public void setInfoError(String infoError) {
        this.infoError = infoError;
    }
}
