/*
 * Declares the Retrofit HTTP endpoints for file upload, preview, deletion, creation and listing,
 * plus public template preview and editing and template categories. Authenticated calls send the
 * token in the x-wps-weboffice-token header and, when needed, a file id in x-weboffice-file-id.
 * App id, env and platform go as query parameters. The file operations return a raw Gson
 * JsonObject that callers must parse themselves, while the list, template and category calls
 * return typed Result wrappers. Each method returns an RxJava Observable, and with Retrofit's
 * RxJava adapter the request is sent only once the Observable is subscribed.
 */
package com.dradara.excel_lib_rary.data;

import com.google.gson.JsonObject;
import com.dradara.excel_lib_rary.data.entity.Kind;
import com.dradara.excel_lib_rary.data.entity.Result;
import com.dradara.excel_lib_rary.data.entity.Template;
import com.dradara.excel_lib_rary.data.entity.WpsCommon;
import com.dradara.excel_lib_rary.data.entity.WpsFileModel;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The relative paths are resolved against the base URL of the Retrofit instance that creates this
 * service. Env and platform are ints, while app id and file type are strings. RemoteResp passes
 * them from its config in the order each method declares them, so reordering parameters here
 * requires changing those call sites.
 */
public interface WpsService {


    /**
     * 上传文件到服务器
     */
    @POST("file/upload")
    Observable<JsonObject> upload(@Header("x-wps-weboffice-token") String token, @Body RequestBody body);


    /**
     * 预览文件
     */
    @GET("file/preview_url")
    Observable<JsonObject> preview(@Header("x-wps-weboffice-token") String token, @Header("x-weboffice-file-id") String file_id,
                                   @Query("_w_app_id") String app_id,
                                   @Query("_w_env") int _w_env,
                                   @Query("file_type") String file_type,
                                   @Query("_w_platform") int platform);

    /**
     * 删除文件
     */
    @DELETE("file/delete")
    Observable<JsonObject> delete(@Header("x-wps-weboffice-token") String token, @Header("x-weboffice-file-id") String file_id,
                                  @Query("_w_app_id") String app_id,
                                  @Query("_w_env") int _w_env,
                                  @Query("_w_platform") int platform);

    /**
     * 新建文件
     */
    @POST("file/new_module_file")
    Observable<JsonObject> newFile(@Header("x-wps-weboffice-token") String token, @Query("_w_app_id") String _w_app_id,
                                   @Query("_w_env") int _w_env,
                                   @Query("file_type") String file_type,
                                   @Query("_w_platform") int _w_platform,
                                   @Query("name") String name);


    /**
     * 获取用户用文件列表
     */
    @GET("file/list")
    Observable<Result<List<WpsFileModel>>> getUserFileList(@Header("x-wps-weboffice-token") String token,
                                                           @Query("_w_app_id") String _w_app_id,
                                                           @Query("_w_env") int _w_env,
                                                           @Query("_w_platform") int _w_platform);

    /**
     * 获取文件模板
     */
    @GET("file/getNewFile")
    Observable<Result<WpsFileModel>> getNewFile(@Header("x-wps-weboffice-token") String token, @Query("file_id") String file_id,
                                                @Query("_w_app_id") String _w_app_id,
                                                @Query("_w_env") int _w_env,
                                                @Query("_w_platform") int _w_platform);

    /**
     * 预览公共模板
     */
    @GET("file/viewPublicModule")
    Observable<Result<WpsCommon>> previewTemplate(@Header("x-wps-weboffice-token") String token,
                                                  @Query("_w_app_id") String _w_app_id,
                                                  @Query("_w_env") int _w_env,
                                                  @Query("_w_platform") int _w_platform,
                                                  @Query("module_id") String module_id,
                                                  @Query("file_type") String file_type);


    /**
     * 编辑公共模板
     */
    @GET("file/editPublicModule")
    Observable<Result<WpsCommon>> editPublicModule(@Header("x-wps-weboffice-token") String token,
                                                   @Header("x-weboffice-file-id") String module_id,
                                                   @Query("_w_app_id") String _w_app_id,
                                                   @Query("_w_env") int _w_env,
                                                   @Query("_w_platform") int _w_platform,
                                                   @Query("file_type") String file_type);

    /**
     * 获得分类
     */
    @GET("module/all_kinds")
    Observable<Result<List<Kind>>> getAllKinds(@Query("app_id") String app_id);


    /**
     * The kind id fills the {kind} path segment. This call and getAllKinds send the app id as the
     * app_id query parameter, not _w_app_id like the file endpoints, and neither sends a token
     * header.
     */
    @GET("module/kind/{kind}")
    Observable<Result<Template>> getAllTemplateByKind(@Path("kind") String kind, @Query("app_id") String app_id);

}
