/*
 * Declares the HTTP endpoints that Retrofit turns into calls for login, profile, coins, premium,
 * filters, push settings, reports, promotions, version checks and matches. RestClient builds the
 * single implementation, so each relative path resolves against its base URL. Every request passes
 * through its interceptor, which adds the bearer token when one is stored. Bodies and responses go
 * through the Moshi converter set up there, and each response is wrapped in ApiResponse around a
 * result type. A returned Call does nothing until it is executed or enqueued.
 */
package com.nortanix.across.network;

import com.nortanix.across.models.ApiResponse;
import com.nortanix.across.models.CoinResult;
import com.nortanix.across.models.EmptyResult;
import com.nortanix.across.models.FcmRequest;
import com.nortanix.across.models.FilterRequest;
import com.nortanix.across.models.FilterResult;
import com.nortanix.across.models.LoginRequest;
import com.nortanix.across.models.LoginResult;
import com.nortanix.across.models.MatchInitResult;
import com.nortanix.across.models.MatchRequest;
import com.nortanix.across.models.MatchStartResult;
import com.nortanix.across.models.NoticeListResult;
import com.nortanix.across.models.PremiumResult;
import com.nortanix.across.models.PromotionResult;
import com.nortanix.across.models.PurchaseRequest;
import com.nortanix.across.models.PushSettingRequest;
import com.nortanix.across.models.PushSettingResult;
import com.nortanix.across.models.ReportRequest;
import com.nortanix.across.models.SubscriptionRequest;
import com.nortanix.across.models.UserFaceRequest;
import com.nortanix.across.models.UserFaceResult;
import com.nortanix.across.models.UserRequest;
import com.nortanix.across.models.UserResult;
import com.nortanix.across.models.VersionListResult;
import com.nortanix.across.models.VersionResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RestApi {
    @POST("user/login/facebook")
    Call<ApiResponse<LoginResult>> loginWithFacebook(@Body LoginRequest request);

    /**
     * Sends no body and relies on the Authorization header the client interceptor adds, so with no
     * stored token the request goes out without one.
     */
    @POST("user/login/jwt")
    Call<ApiResponse<LoginResult>> loginWithJwt();

    @POST("user/logout")
    Call<ApiResponse<EmptyResult>> logout();

    @DELETE("user/me")
    Call<ApiResponse<LoginResult>> deleteMyAccount();

    @POST("user/me")
    Call<ApiResponse<UserResult>> postMyProfile(@Body UserRequest request);

    /**
     * The face image travels in the JSON body as a Base64 string, through the adapter registered
     * in RestClient.
     */
    @POST("user/me/face")
    Call<ApiResponse<UserFaceResult>> postMyFace(@Body UserFaceRequest request);

    @POST("user/welcome")
    Call<ApiResponse<CoinResult>> postWelcome();

    @GET("version/minimum/android")
    Call<ApiResponse<VersionResult>> getMinimumVersion();

    @GET("version/whats_new/android")
    Call<ApiResponse<VersionListResult>> getWhatsNew(@Query("current_version") String currentVersion, @Query("lang") String lang);

    /**
     * Both values go into the query string; a last_id of 0 is still sent as 0, because a primitive
     * long cannot be left out.
     */
    @GET("notice/list")
    Call<ApiResponse<NoticeListResult>> getNotice(@Query("lang") String lang, @Query("last_id") long lastId);

    @GET("coin")
    Call<ApiResponse<CoinResult>> getUserCoin();

    @POST("coin/google")
    Call<ApiResponse<CoinResult>> postGooglePurchase(@Body PurchaseRequest request);

    @GET("premium")
    Call<ApiResponse<PremiumResult>> getUserPremium();

    @POST("premium/google")
    Call<ApiResponse<PremiumResult>> postGoogleSubscription(@Body SubscriptionRequest request);

    @POST("premium/onetime/7days")
    Call<ApiResponse<PremiumResult>> postOnetime7Days();

    @POST("premium/onetime/14days")
    Call<ApiResponse<PremiumResult>> postOnetime14Days();

    @GET("filter")
    Call<ApiResponse<FilterResult>> getUserFilter();

    @POST("filter")
    Call<ApiResponse<FilterResult>> postUserFilter(@Body FilterRequest request);

    @GET("push/setting")
    Call<ApiResponse<PushSettingResult>> getPushSetting();

    @POST("push/setting")
    Call<ApiResponse<PushSettingResult>> postPushSetting(@Body PushSettingRequest request);

    @POST("push/fcm")
    Call<ApiResponse<EmptyResult>> postFcm(@Body FcmRequest request);

    @POST("push/fcm/test")
    Call<ApiResponse<EmptyResult>> postFcmTest();

    @POST("report/new")
    Call<ApiResponse<EmptyResult>> postNewReport(@Body ReportRequest request);

    /**
     * The coordinates are appended as decimal text, and both are always sent because primitives
     * cannot be null.
     */
    @GET("promotion/active")
    Call<ApiResponse<PromotionResult>> getActivePromotion(@Query("longitude") double longitude, @Query("latitude") double latitude);

    @POST("match/init")
    Call<ApiResponse<MatchInitResult>> initMatch(@Body MatchRequest request);

    /**
     * The matchId string replaces the path placeholder; Retrofit percent-encodes it, so a slash in
     * the id stays inside one segment.
     */
    @POST("match/{matchId}/start")
    Call<ApiResponse<MatchStartResult>> startMatch(@Path("matchId") String matchId);

    @POST("match/{matchId}/end")
    Call<ApiResponse<EmptyResult>> endMatch(@Path("matchId") String matchId);
}
