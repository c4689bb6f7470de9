/*
 * Gson fills this through @SerializedName. When the JSON has no AccessKey, the preset empty
 * DatosJson stays and its userName is null.
 */
package melbeVia;

import com.google.gson.annotations.SerializedName;

/**
 * Contract data the engine returns (decrypted JSON such as {"AccessKey":{"UserName":"..."}}).
 * accessKey starts as an empty DatosJson, so it is never null unless the JSON sets it to null.
 */
public class ContratosJson {

    @SerializedName("AccessKey")
    private DatosJson accessKey = new DatosJson();

    public DatosJson getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(DatosJson accessKey) {
        this.accessKey = accessKey;
    }
}
