/*
 * Signs a user in with a user name and password, stores the session and profile, and then hands
 * control to the authenticator. onEnterButtonClick starts the chain. login posts the credentials,
 * and its success callback saves the token and a client URL and calls getUserData. That callback
 * fills the shared User and calls authenticate, which answers through onAuthenticationSuccess or
 * onAuthenticationFail. Progress and alert updates go through runOnUiThread so the network and
 * authenticator callbacks can call them.
 */
package de.i42.notfallapp2.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.api.Api;
import de.i42.notfallapp2.core.api.ApiError;
import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;
import de.i42.notfallapp2.core.authenticator.DefaultAuthenticator;
import de.i42.notfallapp2.core.authenticator.DefaultAuthenticatorConfiguration;
import de.i42.notfallapp2.core.authenticator.definition.AuthenticatorListener;
import de.i42.notfallapp2.core.model.User;
import de.i42.notfallapp2.core.sync.DefaultPinger;
import de.i42.notfallapp2.core.utils.Config;
import de.i42.notfallapp2.core.utils.DateHelper;
import de.i42.notfallapp2.core.utils.DefaultConfig;
import de.i42.notfallapp2.core.utils.DialogHelper;
import de.i42.notfallapp2.core.utils.Preferences;
import de.i42.notfallapp2.core.utils.form.Form;
import de.i42.notfallapp2.core.view.AppButton;
import de.i42.notfallapp2.core.view.AppEditText;
import de.i42.notfallapp2.core.view.AppTextView;
import de.i42.notfallapp2.countryinfo.model.converter.DateConverter;
import de.i42.notfallapp2.fragment.RegistrationInfoFragment;
import de.i42.notfallapp2.login.LoginPostRequest;
import de.i42.notfallapp2.login.LoginResponse;
import de.i42.notfallapp2.login.LoginUserDataGetRequest;
import de.i42.notfallapp2.login.LoginUserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements View.OnClickListener only to open the registration info popup in onClick, and
 * AuthenticatorListener to receive the outcome of authenticate.
 */
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener, AuthenticatorListener {
    public static String EXTRAS_LOGGED_OUT = "extras_logged_out";
    public static String EXTRAS_LOGIN_TOKEN = "extras_login_token";

    Activity activity;
    Context context;
    Config config;

    Form form;
    AppTextView validationErrorTextView;

    AppEditText usernameEditText, passwordEditText;
    AppButton registerButton;

    ProgressBar progressBar;

    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        progressBar = findViewById(R.id.registration_progress_bar);
        registerButton = findViewById(R.id.registration_button);

        progressBar.setVisibility(View.GONE);

        this.context = this;
        this.activity = this;
        // Supplies the preference keys for the token, the client URL and the PIN, and the
        // first-run flag checked after authentication.
        config = DefaultConfig.getInstance(this);

        validationErrorTextView = findViewById(R.id.registration_form_validation_error);
        usernameEditText = findViewById(R.id.registration_form_username);
        passwordEditText = findViewById(R.id.registration_form_password);
    }

    /**
     * Trims both fields and starts login only when neither is empty after trimming, so input made
     * only of spaces shows the empty-credentials alert and sends no request.
     */
    public void onEnterButtonClick(View view) {
        String name = usernameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        if (name.length() > 0 && password.length() > 0) {
            login(getApplicationContext(), name, password);
        } else {
            showErrorAlert(
                    activity.getResources().getString(R.string.login_empty_user_pass_error_title),
                    activity.getResources().getString(R.string.login_empty_user_pass_error_message)
            );
        }
    }

    /**
     * Shows or hides the progress bar and keeps the register button disabled while it is shown;
     * any visibility other than GONE, including INVISIBLE, disables the button.
     */
    private void setProgressBar(final int visibility) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(visibility);
                if (visibility == View.GONE){
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setEnabled(false);
                }
            }
        });
    }

    private void saveLoginToken(String token) {
        Preferences.set(config.getPrefLoginTokenKey(), token, this);
    }

    private void saveLoginUserDataUrl(String url){
        Preferences.set(config.getPrefLoginUserDataUrlKey(), url, this);
    }

    /**
     * Posts the credentials to the login URL from the string resources. The button stays disabled
     * from here until a failure callback or onAuthenticationSuccess hides the progress bar, so it
     * also stays disabled while getUserData and authenticate run.
     */
    public void login(final Context context, String username, String password) {
        setProgressBar(View.VISIBLE);

        String loginUrl = getResources().getString(R.string.config_login_url);

        LoginPostRequest request = new LoginPostRequest(context, loginUrl, username, password);
        Api api = new Api();

        LoginResponse response = new LoginResponse(new ApiResponseListener() {
            @Override
            public void onFinish(ApiResponse apiResponse) {
                LoginResponse response = (LoginResponse)apiResponse;

                String loginToken = response.getLoginToken();
                saveLoginToken(loginToken);

                List<LoginResponse.Client> clients = new ArrayList<>();
                clients = response.getClients();
                // Uses the last client in the returned list; its URL is both saved in preferences
                // and used for the user data request.
                LoginResponse.Client client = clients.get(clients.size() - 1);
                saveLoginUserDataUrl(client.getUrl());

                getUserData(context, loginToken, client.getUrl());
            }

            @Override
            public void onFail(Exception exception) {
                // Hides the progress bar before choosing the message, so the button is usable
                // again whatever the error is.
                setProgressBar(View.GONE);

                try {
                    int responseCode = (((ApiError) exception).getCode());

                    // Maps the HTTP status to a message. 401 gives the unauthorized alert, 400 and
                    // 402 to 499 give the unknown alert, and anything else, such as 302 or 503,
                    // gives the server-side alert. For example, 404 passes 404 > 401 and 404 <
                    // 500, so it shows the unknown error.
                    if (responseCode == 401) {
                        String errorTitle = activity.getResources().getString(R.string.login_unauthorized_error_title);
                        String errorMessage = activity.getResources().getString(R.string.login_unauthorized_error_message);
                        showErrorAlert(errorTitle, errorMessage);
                    } else if (responseCode == 400 || (responseCode > 401 && responseCode < 500)) {
                        String errorTitle = activity.getResources().getString(R.string.login_unknown_error_title);
                        String errorMessage = activity.getResources().getString(R.string.login_unknown_error_message);
                        showErrorAlert(errorTitle, errorMessage);
                    } else {
                        String errorTitle = activity.getResources().getString(R.string.login_server_side_error_title);
                        String errorMessage = activity.getResources().getString(R.string.login_server_side_error_message);
                        showErrorAlert(errorTitle, errorMessage);
                    }
                } catch (Exception e) {
                    String errorTitle = activity.getResources().getString(R.string.login_unknown_error_title);
                    String errorMessage = activity.getResources().getString(R.string.login_unknown_error_message);
                    showErrorAlert(errorTitle, errorMessage);
                }
            }
        });

        api.post(request, response);
    }

    /**
     * Posts the dialog to the UI thread because its callers may run on another thread; context is
     * this activity, set in onCreate.
     */
    void showErrorAlert(final String title, final String message) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                DialogHelper.alert(title, message, context);
            }
        });
    }

    /**
     * Fetches the profile from the client URL chosen in login, passing the login token and an
     * empty header map to the request; its error mapping is the same as in login.
     */
    public void getUserData(final Context context, String token, String url){
        HashMap<String, String> headers = new HashMap<>();

        LoginUserDataGetRequest request = new LoginUserDataGetRequest(context, url, token, headers);
        Api api = new Api();

        LoginUserDataResponse response = new LoginUserDataResponse(new ApiResponseListener() {
            @Override
            public void onFinish(ApiResponse apiResponse) {
                LoginUserDataResponse response = (LoginUserDataResponse)apiResponse;

                // setUser must run before authenticate, because onAuthenticationSuccess reads the
                // user field that setUser assigns.
                setUser(response, context);

                authenticate();
            }

            @Override
            public void onFail(Exception exception) {
                setProgressBar(View.GONE);

                try {
                    int responseCode = (((ApiError) exception).getCode());

                    if (responseCode == 401) {
                        String errorTitle = activity.getResources().getString(R.string.login_unauthorized_error_title);
                        String errorMessage = activity.getResources().getString(R.string.login_unauthorized_error_message);
                        showErrorAlert(errorTitle, errorMessage);
                    } else if (responseCode == 400 || (responseCode > 401 && responseCode < 500)) {
                        String errorTitle = activity.getResources().getString(R.string.login_unknown_error_title);
                        String errorMessage = activity.getResources().getString(R.string.login_unknown_error_message);
                        showErrorAlert(errorTitle, errorMessage);
                    } else {
                        String errorTitle = activity.getResources().getString(R.string.login_server_side_error_title);
                        String errorMessage = activity.getResources().getString(R.string.login_server_side_error_message);
                        showErrorAlert(errorTitle, errorMessage);
                    }
                } catch (Exception e) {
                    String errorTitle = activity.getResources().getString(R.string.login_unknown_error_title);
                    String errorMessage = activity.getResources().getString(R.string.login_unknown_error_message);
                    showErrorAlert(errorTitle, errorMessage);
                }
            }
        });

        api.get(request, response);
    }

    /**
     * Copies the profile into the instance from User.getInstance and keeps it in the user field,
     * then stores the PIN from the response under the config's PIN key.
     */
    private void setUser(LoginUserDataResponse response, Context context){
        user = User.getInstance(context);

        user.setFirstname(response.getFirstname());
        user.setLastname(response.getLastname());
        user.setPhone(response.getPhone());
        user.setEKVNr(response.getEkvnr());
        user.setEMail(response.getEmail());

        user.setBirthday(setUserBirthday(response.getBirthday()));

        savePinCode(response.getPIN());
    }

    /**
     * The backend value is in seconds and is scaled to milliseconds before conversion. For
     * example, 86400 becomes 86400000, one day after the epoch, which is then formatted with the
     * date_birthday_api_format pattern.
     */
    private String setUserBirthday(Long birthdayInMilisBackend){
        Long birthdayInMilisDevice = birthdayInMilisBackend * 1000;
        return DateHelper.convertDate(DateConverter.fromTimestamp(birthdayInMilisDevice), getString(R.string.date_birthday_api_format));
    }

    private void savePinCode(String pinCode){
        Preferences.set(config.getPrefPinCodeKey(), pinCode, this);
    }

    /**
     * Opens PopupActivity and tells it by class name to show RegistrationInfoFragment.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, PopupActivity.class);
        intent.putExtra(PopupActivity.EXTRA_FRAGMENT_NAME, RegistrationInfoFragment.class.getName());
        startActivity(intent);
    }

    /**
     * Hands the values to Api.sendUserData in the order EKV number, phone, first name, last name,
     * e-mail, birthday, which differs from this method's parameter order.
     */
    private void sendUserData(String birthday, String firstName, String lastname, String phoneNumber, String eMail, String ekvNumber){
        Api api = new Api();

        api.sendUserData(
                getApplicationContext(),
                ekvNumber,
                phoneNumber,
                firstName,
                lastname,
                eMail,
                birthday
        );
    }

    /**
     * Runs once the authenticator accepts. It sends the user configuration through DefaultPinger,
     * then the profile held in user, with the birthday turned back into a timestamp using "-" as
     * the separator.
     */
    @Override
    public void onAuthenticationSuccess() {
        setProgressBar(View.GONE);

        DefaultPinger pinger = new DefaultPinger(this.getApplicationContext());
        pinger.sendUserConfig();

        sendUserData(
                DateHelper.convertDateToTimeStamp(user.getBirthday(), "-"),
                user.getFirstname(),
                user.getLastname(),
                user.getPhone(),
                user.getEMail(),
                user.getEKVNr()
        );

        // WORKFLOW_RESULT_CODE is the result WorkflowActivity waits for before it starts its next
        // step; outside the first run, AppActivity is opened directly and flagged as
        // authenticated.
        if (config.isFirstRun()) {
            setResult(WorkflowActivity.WORKFLOW_RESULT_CODE);
        } else {
            Intent intent = new Intent(context, AppActivity.class);
            intent.putExtra(AppActivity.EXTRAS_IS_USER_AUTHENTICATED, true);
            startActivity(intent);
        }
        // Finishing in both branches delivers the result to the workflow and removes the login
        // form from the back stack.
        finish();
    }

    /**
     * Builds the authenticator with the method set in the customization Config and passes this
     * activity twice, so the result comes back through onAuthenticationSuccess or
     * onAuthenticationFail.
     */
    private void authenticate() {
        DefaultAuthenticatorConfiguration authenticatorConfiguration = new DefaultAuthenticatorConfiguration(this, this.config, de.i42.notfallapp2.customization.Config.authenticatorMethod);
        DefaultAuthenticator defaultAuthenticator = new DefaultAuthenticator(authenticatorConfiguration, this, this);
        defaultAuthenticator.authenticate();
    }

    @Override
    public void onAuthenticationFail(final Exception exception) {
        setProgressBar(View.GONE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An exception that is not an ApiError fails the cast and shows the unknown
                    // error below.
                    int responseCode = (((ApiError) exception).getCode());

                    // Unlike the network callbacks, code 21 means a wrong PIN here, and 401 has no
                    // branch of its own. A 401 therefore falls to the server-side alert, together
                    // with codes below 400 and from 500 up.
                    if (responseCode == 21) {
                        String errorTitle = activity.getResources().getString(R.string.login_wrong_pin_code_error_title);
                        String errorMessage = activity.getResources().getString(R.string.login_wrong_pin_code_error_message);
                        showErrorAlert(errorTitle, errorMessage);
                    } else if (responseCode == 400 || (responseCode > 401 && responseCode < 500)) {
                        String errorTitle = activity.getResources().getString(R.string.login_unknown_error_title);
                        String errorMessage = activity.getResources().getString(R.string.login_unknown_error_message);
                        showErrorAlert(errorTitle, errorMessage);
                    } else {
                        String errorTitle = activity.getResources().getString(R.string.login_server_side_error_title);
                        String errorMessage = activity.getResources().getString(R.string.login_server_side_error_message);
                        showErrorAlert(errorTitle, errorMessage);
                    }
                } catch (Exception e) {
                    String errorTitle = activity.getResources().getString(R.string.login_unknown_error_title);
                    String errorMessage = activity.getResources().getString(R.string.login_unknown_error_message);
                    showErrorAlert(errorTitle, errorMessage);
                }
            }
        });
    }
}
