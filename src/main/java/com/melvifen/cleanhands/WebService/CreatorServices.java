/*
 * Retrofit description of the app's web API. Each method is a form-encoded POST to a relative PHP
 * path, with each @Field sent as a name=value pair in the body. Every call returns an RxJava
 * Observable of the full Response, and the request is sent only when it is subscribed. A non-2xx
 * status reaches onNext as an unsuccessful Response rather than onError, so callers must check
 * isSuccessful() and read errorBody() themselves. StatistiqueFragment obtains an implementation
 * through RetrofitFactory.getApi() and calls historique.
 */
package com.melvifen.cleanhands.WebService;

import com.melvifen.cleanhands.Model.AddGraphResponse;
import com.melvifen.cleanhands.Model.GraphResponse;
import com.melvifen.cleanhands.Model.LoginResponse;
import com.melvifen.cleanhands.Model.SignUpResponse;
import com.melvifen.cleanhands.Model.UserInfoResponse;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface CreatorServices {

    @FormUrlEncoded
    @POST("login.php")
    Observable<Response<LoginResponse>> login(@Field("username") String username,
                                              @Field("password") String password,
                                              @Field("mode") String mode
    );

    @FormUrlEncoded
    @POST("signup.php")
    Observable<Response<SignUpResponse>> signup(@Field("username") String username,
                                                @Field("password") String password,
                                                @Field("email") String email,
                                                @Field("nom") String nom,
                                                @Field("prenom") String prenom,
                                                @Field("pays") String pays,
                                                @Field("tele") String tele,
                                                @Field("image") String image,
                                                @Field("from") String from
    );
    @FormUrlEncoded
    @POST("userinfo.php")
    Observable<Response<UserInfoResponse>> userinfo(@Field("id") String id
    );
    /**
     * The month is sent as whatever int the caller passes; StatistiqueFragment passes the
     * zero-based Calendar.MONTH value.
     */
    @FormUrlEncoded
    @POST("historique.php")
    Observable<Response<GraphResponse>> historique(@Field("username") String username,
                                                   @Field("month") int month
    );

    /**
     * Sends one day's count as separate day, month and number fields; the history reply returns
     * day and number for each entry.
     */
    @FormUrlEncoded
    @POST("addtograph.php")
    Observable<Response<AddGraphResponse>> addtograph(@Field("username") String username,
                                                      @Field("day") int day,
                                                      @Field("month") int month,
                                                      @Field("number") int number
    );
}
