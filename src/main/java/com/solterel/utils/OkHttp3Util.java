/*
 * Sends blocking HTTP GET and form POST requests through one shared OkHttpClient with 15-second
 * connect and read timeouts, and returns the response body as text. GET parameters are appended as
 * a query string and POST parameters become a form body. Any non-2xx status becomes an
 * IOException.
 */
package com.solterel.utils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttp3Util {

    public OkHttpClient client;

    //超时时间，单位为秒
    public static final long TIME_OUT = 15L;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public OkHttp3Util() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        client = builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();
    }



    public String get(String url, Map<String, String> params) throws IOException {

        url = url + getParamsForGET(params);

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // execute() blocks the calling thread until the response arrives or a timeout fires.
        Response response = client.newCall(request).execute();
        
        if(!response.isSuccessful()){
            throw new IOException("Unexpected code " + response);
        }
        // string() reads the whole body into memory and closes it.
        return response.body().string();
    }


    public String post(String url, Map<String, String> params) throws IOException {


        FormBody formBody = getParamsForPOST(params);
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        Response response = client.newCall(request).execute();
        if(!response.isSuccessful()){
            throw new IOException("Unexpected code " + response);
        }
        return response.body().string();
    }

    private String getParamsForGET(Map<String, String> params) {
        String urlFromParams = "";

        if (null != params && false == params.isEmpty()) {
            // Each pair is appended with a trailing '&', and the last one is cut below; e.g. {a=1,
            // b=2} gives "?a=1&b=2" in map iteration order. A null or empty map gives an empty
            // string.
            urlFromParams = "?";

            for (String key : params.keySet()) {
                urlFromParams = urlFromParams + key + "=" + params.get(key) + "&";
            }
        }

        if (urlFromParams.endsWith("&")) {
            urlFromParams = urlFromParams.substring(0, urlFromParams.length() - 1);
        }

        return urlFromParams;
    }

    private FormBody getParamsForPOST(Map<String, String> params) {
        //先构造一个formbody.builder，用来添加post请求的参数
        FormBody.Builder formBuilder = new FormBody.Builder();

        //取出Parameters中的参数，并将其添加进formbody.builder中，由此产生formbody
        if (null != params && false == params.isEmpty()) {

            for (String key : params.keySet()) {
                formBuilder.add(key, params.get(key));
            }
        }
        // A null or empty map yields an empty form body, which is still sent as a POST.
        return formBuilder.build();
    }

}
