package de.i42.notfallapp2.countryinfo.repository;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.api.Api;
import de.i42.notfallapp2.core.api.ApiResponse;
import de.i42.notfallapp2.core.api.ApiResponseListener;
import de.i42.notfallapp2.core.utils.Config;
import de.i42.notfallapp2.countryinfo.api.CountryInfoPostRequest;
import de.i42.notfallapp2.countryinfo.api.CountryInfoResponse;
import de.i42.notfallapp2.countryinfo.model.Country;
import de.i42.notfallapp2.countryinfo.model.dao.CountryDao;
import de.i42.notfallapp2.countryinfo.model.db.CountryInfoDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Countries as stored from the backend's country list, and country names from the raw list of
 * names.
 */
public class CountryRepository {

    private final Context context;
    private final CountryDao countryDao;

    public CountryRepository(Context context) {
        this.context = context;
        this.countryDao = CountryInfoDatabase.getInstance(context).countryDao();
    }

    /**
     * The stored country with this ISO code; the stored countries are refreshed from the backend,
     * which updates the returned LiveData.
     */
    public LiveData<Country> getCountryByIso(Config config, String iso) {
        new Api().post(new CountryInfoPostRequest(config.getUrlCountryInfoList(), "{}"),
                new CountryInfoResponse<>(Country[].class, new ApiResponseListener() {
                    @Override
                    public void onFinish(ApiResponse apiResponse) {
                        countryDao.insertAll(((CountryInfoResponse<Country>) apiResponse).getItems());
                    }

                    @Override
                    public void onFail(Exception exc) {
                        Log.d("CountryRepository", "country list not loaded: " + exc.getMessage());
                    }
                }));
        return countryDao.findByIso(iso);
    }

    /**
     * English name of the country with this ISO 3166 code, or "" for an unknown code.
     */
    public String getCountryByIsoFromRawResource(String iso) {
        try (InputStream in = context.getResources().openRawResource(R.raw.country_names)) {
            return new JSONObject(IOUtils.toString(in, StandardCharsets.UTF_8)).optString(iso.toUpperCase(), "");
        } catch (IOException | JSONException e) {
            return "";
        }
    }
}
