/*
 * Declares the Retrofit endpoints the app calls for device configuration, the device registry,
 * users, generic file upload and download, OTA lookup and gateway heartbeats. Each method is a
 * Kotlin suspend function seen from Java: it takes a Continuation and returns Object. Each call
 * yields a Retrofit Response, so the caller reads the status code and body itself instead of
 * getting an exception on a non-2xx reply.
 */
package app.api;

import app.api.call.Retry;
import app.api.model.CreateUserRequest;
import app.api.model.DeviceConfiguration;
import app.api.model.DeviceRegistryEntry;
import app.api.model.GenericFileOffload;
import app.api.model.GetBioUser;
import app.api.model.HeartBeatPingRequest;
import app.api.model.OTAResponse;

import kotlin.coroutines.Continuation;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DeviceApi {
	/**
	 * This path has no leading slash, so Retrofit resolves it against the base URL's path. The
	 * other paths start with "/" and resolve against the host root.
	 */
	@GET("internal/api/v0/devices/configuration")
	Object getConfiguration(@Query("bio_id") String bioId, Continuation<? super Response<DeviceConfiguration>> continuation);

	@GET("/internal/api/v0/devices/{device_id}")
	Object getDevice(@Path("device_id") String deviceId, Continuation<? super Response<DeviceRegistryEntry>> continuation);

	@GET("/internal/api/v0/users/{user_id}")
	Object getUser(@Path("user_id") String userId, Continuation<? super Response<GetBioUser>> continuation);

	@PUT("/internal/api/v0/users")
	Object createUser(@Body CreateUserRequest user, Continuation<? super Response<DeviceRegistryEntry>> continuation);

	@POST("/internal/api/v0/generic_files")
	Object uploadFile(@Body GenericFileOffload data, Continuation<? super Response<Void>> continuation);

	/**
	 * Posts to the same endpoint as uploadFile; the only difference is the Retry annotation, whose
	 * count defaults to 5 here.
	 */
	@Retry
	@POST("/internal/api/v0/generic_files")
	Object uploadFileRetrying(@Body GenericFileOffload data, Continuation<? super Response<Void>> continuation);

	@GET
	@Streaming
	Object downloadFile(@Url String url, Continuation<? super Response<ResponseBody>> continuation);

	@GET("/internal/api/v0/otas/device_ids/{device_id}/platform_versions/{platform_version}")
	Object getPlatformVersions(@Path("device_id") String deviceId, @Path("platform_version") String platformVersion, Continuation<? super Response<OTAResponse>> continuation);

	@POST("/internal/api/v0/gateways/{gateway_id}/ping")
	Object pingGateway(@Path("gateway_id") String gatewayId, @Body HeartBeatPingRequest body, Continuation<? super Response<Void>> continuation);
}
