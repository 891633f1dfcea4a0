/*
 * Static factories for the login module's network calls. Each one gets an Api proxy from
 * HttpUtils.buildHttpRetrofit, makes one Retrofit Call, and wraps it in a Request together with
 * the entity class its response maps to. Callers in this package start the call with enqueue and a
 * RequestCallback. Request bodies are JSON: login, phoneLogin and loginInfo serialize a map
 * through org.json's JSONObject, while register and forgetPwd use Gson.
 */
package com.zentazo.login;

import com.zentazo.common.entity.GeneralEntity;
import com.zentazo.common.entity.LoginEntity;
import com.zentazo.common.entity.LoginImageEntity;
import com.zentazo.common.entity.PhoneMsgEntity;
import com.zentazo.common.entity.RegisterEntity;
import com.zentazo.common.net.Api;
import com.zentazo.common.net.HttpUtils;
import com.zentazo.common.net.Request;
import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

public class LoginApi {
    public static String CONTRACT_SIGN_TYPE = "100";
    /**
     * Type code that both activities pass to getPhoneVerify. These fields are public static and
     * not final, so any code can reassign them.
     */
    public static String SEND_PHONE_VERIFY = "120";

    /**
     * 密码登录
     */
    public static Request<LoginEntity> login(String account, String password){
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("account",account);
        paramsMap.put("password",password);
        Call<LoginEntity> call = HttpUtils.buildHttpRetrofit().create(Api.class).login(RequestBody.create(HttpUtils.JSON,new JSONObject(paramsMap).toString()));
        return new Request<>(call,LoginEntity.class);
    }

    /**
     * 手机验证码登录
     */
    public static Request<LoginEntity> phoneLogin(String phoneNum,String code){
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("telephone",phoneNum);
        paramsMap.put("code",code);
        // Uses the same login endpoint as password login; only the body keys differ, "telephone"
        // and "code" instead of "account" and "password".
        Call<LoginEntity> call = HttpUtils.buildHttpRetrofit().create(Api.class).login(RequestBody.create(HttpUtils.JSON,new JSONObject(paramsMap).toString()));
        return new Request<>(call,LoginEntity.class);
    }

    /**
     * 获取手机验证码
     * @param type 验证码类型
     */
    public static Request<PhoneMsgEntity> getPhoneVerify(String accountId, String phoneNum, String type){
        // Passes its values as separate Api method arguments rather than as a JSON body, along
        // with the Api.ANDROID constant.
        Call<PhoneMsgEntity> call = HttpUtils.buildHttpRetrofit().create(Api.class).getPhoneVerify(accountId,Api.ANDROID,phoneNum,type);
        return new Request<>(call,PhoneMsgEntity.class);
    }

    /**
     * 查询登录信息
     */
    public static Request<LoginEntity> loginInfo(String accountId,String mfsToken){
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("accountId",accountId);
        paramsMap.put("mfsToken",mfsToken);
        Call<LoginEntity> call = HttpUtils.buildHttpRetrofit().create(Api.class).loginInfo(RequestBody.create(HttpUtils.JSON,new JSONObject(paramsMap).toString()));
        return new Request<>(call,LoginEntity.class);
    }

    /**
     * 获取登录图片
     */
    public static Request<LoginImageEntity> loginImage(){
        Call<LoginImageEntity> call = HttpUtils.buildHttpRetrofit().create(Api.class).loginImage();
        return new Request<>(call,LoginImageEntity.class);
    }

    /**
     * 注册
     */
    public static Request<GeneralEntity> register(RegisterEntity entity){
        // Gson serializes the whole RegisterEntity, so its field names become the JSON keys, and
        // Api.ANDROID is passed as a separate argument.
        Call<GeneralEntity> call = HttpUtils.buildHttpRetrofit().create(Api.class).register(Api.ANDROID,RequestBody.create(HttpUtils.JSON,new Gson().toJson(entity)));
        return new Request<>(call,GeneralEntity.class);
    }

    /**
     * 忘记密码
     */
    public static Request<GeneralEntity> forgetPwd(String code, String password, String telephone){
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("code",code);
        params.put("password",password);
        params.put("telephone",telephone);
        // The password is sent as given; ForgetPwdActivity hashes and lowercases it before
        // calling.
        Call<GeneralEntity> call = api.forgetPwd(RequestBody.create(HttpUtils.JSON,new Gson().toJson(params)));
        return new Request<>(call,GeneralEntity.class);
    }

}
