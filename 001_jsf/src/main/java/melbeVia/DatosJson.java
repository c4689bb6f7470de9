/*
 * Gson maps the "UserName" property onto userName; a missing property leaves it null, and nothing
 * checks it here.
 */
package melbeVia;

import com.google.gson.annotations.SerializedName;

/**
 * The "AccessKey" object of the contract data: the storage account the contract uses. Only the
 * user name is read (it names the bucket).
 */
public class DatosJson {

    @SerializedName("UserName")
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
