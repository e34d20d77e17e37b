/*
 * Gives Branch a network layer that sends its GET and JSON POST calls through OkHttp, wrapped by
 * Firebase Performance so each call is measured. Each request builds a fresh OkHttpClient, runs
 * synchronously on the calling thread, and returns the response body text and HTTP status as a
 * BranchResponse. body() turns a null response or null body into the text "No data". Any exception
 * is logged and rethrown as a BranchRemoteException carrying the no-connectivity error code, so
 * Branch sees every failure the same way.
 */
package com.taltelix.utils;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import io.branch.referral.BranchError;
import io.branch.referral.network.BranchRemoteInterface;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class BranchNetworkClient extends BranchRemoteInterface {

    @Override
    public BranchResponse doRestfulGet(String url) throws BranchRemoteException {
        Log.e("doRestfulGet(url:%s)", url);
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // A non-2xx status does not throw here; it is passed back in the BranchResponse for
            // Branch to interpret.
            okhttp3.Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            return new BranchResponse(body(response), response.code());

        }catch (Exception exception) {
            // Any failure, network or parsing, is logged and reported to Branch as a
            // BranchRemoteException.
            Log.e(exception + "", "Error in doRestfulGet(" + url + ")");
            throw new BranchRemoteException(BranchError.ERR_BRANCH_NO_CONNECTIVITY);
        }
    }
    @Override
    public BranchResponse doRestfulPost(String url, JSONObject object) throws BranchRemoteException {
        Log.e("doRestfulPost", url + " : " + object);
        try {
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            OkHttpClient client = new OkHttpClient();
            // The JSON object is serialised with toString and sent as a UTF-8 application/json
            // request body.
            RequestBody body = RequestBody.create(JSON, object.toString());
            okhttp3.Response response = FirebasePerfOkHttpClient.execute(client.newCall(new Request.Builder().url(url).post(body).build()));
            return new BranchResponse(body(response), response.code());

        }catch (Exception exception) {
            Log.e(exception + "", "Error in doRestfulGet(" + url + ")");
            throw new BranchRemoteException(BranchError.ERR_BRANCH_NO_CONNECTIVITY);
        }
    }

    /**
     * Reading the body with string() consumes it, so it can be read only once per response.
     */
    private String body(okhttp3.Response response) throws IOException {
        if (response == null) return "No data";
        ResponseBody body = response.body();
        if (body == null) return "No data";
        else return body.string();
    }
}
