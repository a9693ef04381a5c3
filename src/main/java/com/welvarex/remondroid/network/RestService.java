/*
 * Retrofit interface declaring three POST endpoints, each sending a JSON body and returning a
 * Call. A leading slash makes each path resolve from the host root of the base URL.
 */
package com.welvarex.remondroid.network;

import com.welvarex.remondroid.data.BasicRestMessage;
import com.welvarex.remondroid.data.InitMessage;
import com.welvarex.remondroid.data.Room;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RestService {

    @POST("/caster/room")
    Call<List<Room>> getRooms(@Body BasicRestMessage rooms);

    @POST("/rest/init")
    Call<InitMessage> init(@Body InitMessage init);

    @POST("/caster/init")
    Call<InitMessage> initCaster(@Body InitMessage init);
}
