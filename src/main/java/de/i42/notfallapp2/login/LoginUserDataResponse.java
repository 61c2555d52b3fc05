/*
 * Parses the user profile reply: apiTimestamp at the top level and, under "data", PIN, names,
 * birthday, phone, email and ekvnr. Each handleResponse call first resets every field to "" or 0,
 * so a missing key gives an empty value rather than a leftover from an earlier reply. String
 * values are trimmed; birthday and timestamp are read as longs. Errors passed to handleError are
 * ignored.
 */
package de.i42.notfallapp2.login;

import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUserDataResponse extends ApiResponse {

    private String PIN;
    private String firstname;
    private String lastname;
    private Long birthday;
    private String phone;
    private String email;
    private String ekvnr;
    private Long apiTimestamp;

    public Long getApiTimestamp() {
	return apiTimestamp;
    }

    public String getPIN() {
        return PIN;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public Long getBirthday() {
        return birthday;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getEkvnr() {
        return ekvnr;
    }

    public LoginUserDataResponse(ApiResponseListener listener) {
        super(listener);
    }

    @Override
    public void handleResponse(JSONObject response){
        this.apiTimestamp = 0L;
        this.PIN = "";
        this.firstname = "";
        this.lastname = "";
        this.birthday = 0L;
        this.phone = "";
        this.email = "";
        this.ekvnr = "";
        if (response.has("apiTimestamp")) {
            try {
                this.apiTimestamp = response.getLong("apiTimestamp");
            }catch (Exception e){

            }
        }
        if(response.has("data")){
            try {
                JSONObject data = response.getJSONObject("data");

                if (data.has("PIN")) {
                    // Surrounding whitespace is removed, so " 1234 " is stored as "1234".
                    this.PIN = data.getString("PIN").trim();
                }
                if (data.has("firstname")) {
                    this.firstname = data.getString("firstname").trim();
                }
                if (data.has("lastname")) {
                    this.lastname = data.getString("lastname").trim();
                }
                if (data.has("birthday")) {
                    // The birthday is kept as the raw long from the server; no unit or date
                    // conversion happens here.
                    this.birthday = data.getLong("birthday");
                }
                if (data.has("phone")) {
                    this.phone = data.getString("phone").trim();
                }
                if (data.has("email")) {
                    this.email = data.getString("email").trim();
                }
                if (data.has("ekvnr")) {
                    this.ekvnr = data.getString("ekvnr").trim();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the same field as getApiTimestamp, unboxed to a primitive long.
     */
    public long getApiTimeStamp(){
        return this.apiTimestamp;
    }

    @Override
    public void handleError(Exception e){

    }
}
