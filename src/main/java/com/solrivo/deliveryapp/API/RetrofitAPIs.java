/*
 * Retrofit service interface whose methods each send a form-encoded POST and return a Call that
 * the caller must execute or enqueue to get the parsed response. Paths are relative to the
 * Retrofit base URL, and each response body is converted into the named class.
 */
package com.solrivo.deliveryapp.API;

import com.solrivo.deliveryapp.API.Orders.OrdersDetailsClass;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RetrofitAPIs {

    //1- Check driver
    @FormUrlEncoded
    @POST("store/delivers")
    Call<AuthorizedClass> checkDriver(@Field("phone") String phone, @Field("user_id") String user_id);


    //2- get Orders details
    @FormUrlEncoded
    @POST("delivers/orders")
    Call<OrdersDetailsClass> getOrdersDetails(@Field("driver_id") String user_id);

    //3- Send new Location
    @FormUrlEncoded
    @POST("store/addresses")
    Call<LocationResponse> postCurrentLocation(@Field("lat") double lat, @Field("lang") double lang, @Field("user_id") String user_id);

    //Post Token
    @FormUrlEncoded
    @POST("store/token")
    Call<TokenResponse> postCurrentToken(@Field("token") String token, @Field("user_id") String user_id);

    //5- order condition
    @FormUrlEncoded
    @POST("delivers/orders/status")
    Call<ModeClass> orderCondition(@Field("status") int status, @Field("driver_id") String user_id, @Field("order") int order_id);

    //6- change driver mode
    @FormUrlEncoded
    @POST("delivers/status")
    Call<ModeClass> changeMode(@Field("mode") int mode, @Field("user_id") String user_id);

}
