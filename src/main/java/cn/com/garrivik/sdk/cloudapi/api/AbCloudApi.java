package cn.com.garrivik.sdk.cloudapi.api;

import cn.com.garrivik.sdk.cloudapi.model.open.AbCountryOutput;
import cn.com.garrivik.sdk.cloudapi.model.org.AbJoinOrgOutput;
import cn.com.garrivik.sdk.cloudapi.model.org.AbNewOrgOutput;
import cn.com.garrivik.sdk.cloudapi.model.org.AbOrgLoginOutput;
import cn.com.garrivik.sdk.cloudapi.model.org.AbOrgOutput;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Routes of the traffic server's API, relative to the base URL. Answers carry the
 * {ret_code, ret_msg, data} envelope; the result type is what "data" holds.
 */
public interface AbCloudApi {

    // body: account, password, local, vkey; data: token
    @POST("v3/account/login")
    Call<JsonObject> login(@Body HashMap<String, Object> body);

    @GET("v3/open/countries")
    Call<ArrayList<AbCountryOutput>> countries();

    // body: name
    @POST("v3/org")
    Call<AbNewOrgOutput> newOrg(@Body HashMap<String, Object> body);

    @GET("v3/org/{id}")
    Call<AbOrgOutput> getOrg(@Path("id") String orgId);

    // body: invite_code
    @POST("v3/org/join")
    Call<AbJoinOrgOutput> joinOrg(@Body HashMap<String, Object> body);

    @POST("v3/org/{id}/login")
    Call<AbOrgLoginOutput> orgLogin(@Path("id") String orgId);
}
