/*
 * Builds ready-to-run request wrappers for two shared calls, a file download into a given File and
 * a version check. Each creates a fresh Api proxy from the Retrofit that HttpUtils builds and
 * sends ANDROID as the client type.
 */
package com.zentazo.common.net;

import com.zentazo.common.entity.VersionCheckEntity;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class CommonApi {

    /**
     * 下载文件接口
     *
     * @param token
     * @param url
     * @param file
     * @return
     */
    public static DownloadRequest download(String token, String url, File file) {
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        Call<ResponseBody> call = api.download(token, Api.ANDROID, url);
        return new DownloadRequest(call, ResponseBody.class, file);
    }

    /**
     * 检测版本信息
     *
     * @param token
     * @return
     */
    public static Request versionCheck(String token) {
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        Call<VersionCheckEntity> call = api.versionCheck(token, Api.ANDROID, "1");
        return new Request(call, VersionCheckEntity.class);
    }
}
