/*
 * Turns each server operation into a Request or DownloadRequest. No method here executes the Call
 * itself; each hands it to one of those objects and returns it, and the class keeps no state
 * between calls. Inputs reach Api in three shapes: separate scalar arguments; JSON bodies built by
 * Gson from an entity or from a string map through JSONObject; and multipart parts for images and
 * files. The declared return type is the raw Request, so the response type travels only in the
 * Class argument given to the constructor. The two download builders use DownloadRequest instead
 * and add a destination path, the DOCUMENT file type and a Context.
 */
package com.zentazo.elec.api;

import android.content.Context;

import com.zentazo.common.entity.AuthEntity;
import com.zentazo.common.entity.CancelContractEntity;
import com.zentazo.common.entity.ContractCanceledEntity;
import com.zentazo.common.entity.ContractDetailEntity;
import com.zentazo.common.entity.ContractHashEntity;
import com.zentazo.common.entity.ContractImageEntity;
import com.zentazo.common.entity.ContractMessage;
import com.zentazo.common.entity.ContractModelEntity;
import com.zentazo.common.entity.ContractPreviewEntity;
import com.zentazo.common.entity.ContractQueryEntity;
import com.zentazo.common.entity.ContractSignEntity;
import com.zentazo.common.entity.ContractSignInfoEntity;
import com.zentazo.common.entity.ContractTypeEntity;
import com.zentazo.common.entity.CreateContractEntity;
import com.zentazo.common.entity.DigitalEntity;
import com.zentazo.common.entity.EnterSignEntity;
import com.zentazo.common.entity.FirstContractEntity;
import com.zentazo.common.entity.GeneralEntity;
import com.zentazo.common.entity.IsReceiveMailEntity;
import com.zentazo.common.entity.MessageEntity;
import com.zentazo.common.entity.ModifySignEntity;
import com.zentazo.common.entity.PhoneMsgEntity;
import com.zentazo.common.entity.SignInfo;
import com.zentazo.common.entity.SwitchUserEntity;
import com.zentazo.common.entity.UploadContractEntity;
import com.zentazo.common.entity.UploadIdEntity;
import com.zentazo.common.entity.UserInfoEntity;
import com.zentazo.common.net.Api;
import com.zentazo.common.net.DownloadRequest;
import com.zentazo.common.net.HttpUtils;
import com.zentazo.common.net.Request;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Builders for the server calls. Each one creates an Api proxy from HttpUtils.buildHttpRetrofit(),
 * passes the token first and the platform tag "android" second, and pairs the call with the entity
 * class for its response. Request and com.zentazo.common.net.Request name the same imported class.
 */
public class MainApi {
    /**
     * 登出接口
     */
    public static com.zentazo.common.net.Request logOut(String token) {
        // Sends nothing beyond the token and platform tag, and the reply is read as a plain
        // GeneralEntity.
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        Call call = request.logOut(token, "android");
        return new com.zentazo.common.net.Request<GeneralEntity>(call, GeneralEntity.class);
    }

    /**
     * 修改密码
     *
     * @param token
     * @param oldPwd
     * @param newPwd
     * @return
     */
    public static com.zentazo.common.net.Request modifyPwd(String token, String oldPwd, String newPwd) {
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        // newPwd is passed to Api before oldPwd, the reverse of this method's parameter order, so
        // callers give old then new here.
        Call call = request.modifyPwd(token, "android", newPwd, oldPwd);
        return new com.zentazo.common.net.Request<GeneralEntity>(call, GeneralEntity.class);
    }

    /**
     * 查询用户印章列表
     *
     * @param token
     * @return
     */
    public static com.zentazo.common.net.Request getSignInfo(String token, String signType) {
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        // signType goes through unchanged as the third argument and the list is read as SignInfo;
        // enterSignInfo reads the same entity without a type.
        Call call = request.getSignInfo(token, "android", signType);
        return new com.zentazo.common.net.Request<SignInfo>(call, SignInfo.class);
    }

    /**
     * 获取全部消息列表
     *
     * @param token
     * @param pageNum
     * @param pageSize
     * @return
     */
    public static com.zentazo.common.net.Request getMessage(String token, int pageNum, int pageSize) {
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        // Paging values go as ints, whereas contractQuery sends its paging as strings inside a
        // JSON body.
        Call call = request.getMessage(token, "android", pageNum, pageSize);
        return new com.zentazo.common.net.Request<ContractMessage>(call, ContractMessage.class);
    }

    /**
     * 查询某个消息详情
     *
     * @param token
     * @param messageId
     * @return
     */
    public static com.zentazo.common.net.Request getMessageById(String token, String messageId) {
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        // Fetches one message by its id as a MessageEntity, while getMessage returns pages of
        // ContractMessage.
        Call call = request.getMessageById(token, "android", messageId);
        return new com.zentazo.common.net.Request<MessageEntity>(call, MessageEntity.class);
    }

    /**
     * 人脸识别
     */
    public static com.zentazo.common.net.Request faceRec(String token, String name, String idCard, String phone) {
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        // Name, ID card and phone go as separate strings. The reply is a GeneralEntity, unlike
        // livenessRec and the two auth builders, which read AuthEntity.
        Call call = request.faceRec(token, "android", name, idCard, phone);
        return new com.zentazo.common.net.Request<GeneralEntity>(call, GeneralEntity.class);
    }

    /**
     * 活体检测
     */
    public static com.zentazo.common.net.Request livenessRec(String token, String name, String idCard, String type, MultipartBody.Part faceImg) {
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        // The face image travels as a multipart part after the text arguments, and type is passed
        // through unchanged.
        Call call = request.livenessRec(token, "android", name, idCard, type, faceImg);
        return new com.zentazo.common.net.Request<AuthEntity>(call, AuthEntity.class);
    }

    /**
     * 认证（无法识别）
     */
    public static com.zentazo.common.net.Request idAuth(String token, String name, String idCard, String bankCard,
                                                      String idDate, String faceImage, MultipartBody.Part frontImg,
                                                      MultipartBody.Part backImg) {
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        // Front and back images are wrapped into one list passed as a single argument; the order
        // of adding fixes which image comes first.
        ArrayList<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(frontImg);
        parts.add(backImg);
        // The text fields follow the parts. bankCard sits in the slot where phoneAuth sends phone.
        Call call = request.idAuth(token, "android", parts, name, idCard, bankCard, idDate);
        return new com.zentazo.common.net.Request<>(call, AuthEntity.class);
    }

    /**
     * 绑定邮箱
     *
     * @param token
     * @param sc
     * @param mail
     * @return
     */
    public static com.zentazo.common.net.Request bindMail(String token, String sc, String mail) {
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        // sc and mail are passed through unchanged; unbindMail sends the same pair to its own Api
        // method.
        Call call = api.bindMail(token, "android", sc, mail);
        return new com.zentazo.common.net.Request<GeneralEntity>(call, GeneralEntity.class);
    }

    /**
     * 验证邮箱
     * @param token
     * @param email
     * @param type
     * @return
     */
    public static com.zentazo.common.net.Request emailVerify(String token, String email, String type) {
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        // The address and type go through unchanged, and only a GeneralEntity comes back.
        Call call = api.verifyMail(token, "android", email, type);
        return new com.zentazo.common.net.Request<GeneralEntity>(call, GeneralEntity.class);
    }

    /**
     * 是否开启接收邮箱
     *
     * @param token
     * @return
     */
    public static com.zentazo.common.net.Request setReceiveMail(String token, boolean isOpen) {
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        // The boolean is handed to Api as is; its encoding on the wire is set by the Api
        // declaration.
        Call call = api.setReceiveMail(token, "android", isOpen);
        return new com.zentazo.common.net.Request<GeneralEntity>(call, GeneralEntity.class);
    }

    /**
     * 是否绑定邮箱了
     *
     * @param token
     * @return 邮箱绑定状态
     */
    public static com.zentazo.common.net.Request isOpenMail(String token) {
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        // Takes only the token; the binding and receiving state is read into IsReceiveMailEntity.
        Call call = api.isOpenMail(token, "android");
        return new com.zentazo.common.net.Request<IsReceiveMailEntity>(call, IsReceiveMailEntity.class);
    }

    /**
     * 解绑邮箱
     *
     * @param token
     * @param sc
     * @param mail
     * @return
     */
    public static com.zentazo.common.net.Request unbindMail(String token, String sc, String mail) {
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        // Mirrors bindMail with the same sc and mail arguments.
        Call call = api.unbindMail(token, "android", sc, mail);
        return new com.zentazo.common.net.Request<GeneralEntity>(call, GeneralEntity.class);
    }

    /**
     * 修改用户默认签名
     * @param token
     * @param signId
     * @param type
     * @return
     */
    public static com.zentazo.common.net.Request modifyDefSign(String token, String signId, String type) {
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        // Carries a type next to signId; the enterprise variant below sends signId alone. Both
        // read ModifySignEntity, as deleteSign does.
        Call call = api.modifyDefSign(token,"android", signId, type);
        return new com.zentazo.common.net.Request<ModifySignEntity>(call, ModifySignEntity.class);
    }

    /**
     * 修改企业默认签名
     * @param token
     * @param signId
     * @return
     */
    public static com.zentazo.common.net.Request modifyEnterDefSign(String token, String signId) {
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        // No type argument, unlike modifyDefSign.
        Call call = api.modifyEnterDefSign(token,"android", signId);
        return new com.zentazo.common.net.Request<ModifySignEntity>(call, ModifySignEntity.class);
    }

    /**
     * 删除签名
     * @param token
     * @param signId
     * @param type
     * @return
     */
    public static com.zentazo.common.net.Request deleteSign(String token, String signId, String type) {
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        // signId and type go through unchanged, and the result is read as ModifySignEntity.
        Call call = api.deleteSign(token, "android", signId, type);
        return new com.zentazo.common.net.Request<ModifySignEntity>(call, ModifySignEntity.class);
    }

    /**
     * 查询数字证书
     */
    public static Request getDigital(String token, String digitalType, String certBase64) {
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        // certBase64 is passed as a string that the caller has already encoded.
        Call call = api.getDigital(token, "android", digitalType, certBase64);
        return new com.zentazo.common.net.Request<DigitalEntity>(call, DigitalEntity.class);
    }

    /**
     * 图片上传
     */
    public static Request uploadSign(String token, String type, String name, String imageType, int height, int width, String base64) {
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        // height and width are ints here, while uploadSeal takes them as strings.
        Call call = api.uploadSign(token, "android", type, name, imageType, height, width, base64);
        return new com.zentazo.common.net.Request<GeneralEntity>(call, GeneralEntity.class);
    }

    /**
     * 创建发起合同
     */
    public static Request launchCreateContract(String token, CreateContractEntity contractEntity) {
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        // Gson serialises the whole entity into the body with HttpUtils.JSON as its media type, so
        // the server receives whatever fields Gson writes for that entity.
        RequestBody requestBody = RequestBody.create(HttpUtils.JSON, new Gson().toJson(contractEntity));
        Call call = api.launchCreateContract(token, "android", requestBody);
        return new com.zentazo.common.net.Request<GeneralEntity>(call, GeneralEntity.class);
    }

    /**
     * 获取手机验证码
     */
    public static Request getPhoneVerify(String token, String phone, String type) {
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        // phone and type are passed through, and the reply is read as PhoneMsgEntity.
        Call call = api.getPhoneVerify(token, "android", phone, type);
        return new com.zentazo.common.net.Request<PhoneMsgEntity>(call, PhoneMsgEntity.class);
    }

    /**
     * 用户信息查询.
     *
     * @param token   用户认证标识
     * @param account 用户名
     */
    public static com.zentazo.common.net.Request getUserInfo(String token, String account) {
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        // account is passed with the token, and the profile is read into UserInfoEntity.
        Call call = request.getUserInfo(token, "android", account);
        return new com.zentazo.common.net.Request<UserInfoEntity>(call, UserInfoEntity.class);
    }

    /**
     * 查询合同信息列表详情.
     *
     * @param token           用户认证标识
     * @param pageNumber      查询的页数
     * @param pageSize        一页大小
     * @param contractType    合同视图类型
     * @param contractName    合同名称
     * @param initiator       发起人姓名
     * @param signer          签署人姓名
     * @param contractedModel 是否已模板化
     * @param expireTime      按签署/过期时间排序
     */
    public static com.zentazo.common.net.Request contractQuery(String token, String pageNumber, String pageSize, String contractType, String contractName,
                                                             String initiator, String signer, String contractedModel, String expireTime) {
        // Parameters are renamed to server keys: pageNumber to pageNum, contractType to
        // contractViewType, initiator to initiatorName, signer to signerName and contractedModel
        // to type. contractName and expireTime keep their names.
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", pageNumber);
        map.put("pageSize", pageSize);
        map.put("contractViewType", contractType);
        map.put("contractName", contractName);
        map.put("initiatorName", initiator);
        map.put("signerName", signer);
        map.put("type", contractedModel);
        map.put("expireTime", expireTime);
        HttpUtils.getRequestBodys(map);
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        // Every map value is a string, so the JSON carries strings: pageNumber "1" and pageSize
        // "10" give "pageNum":"1" and "pageSize":"10", not numbers.
        Call call = api.getContractList(token, "android", RequestBody.create(HttpUtils.JSON, new JSONObject(map).toString()));
        return new com.zentazo.common.net.Request<ContractQueryEntity>(call, ContractQueryEntity.class);
    }

    /**
     * Overload without filters or paging. It calls the two-argument getContractList and reads the
     * reply as FirstContractEntity rather than ContractQueryEntity.
     */
    public static com.zentazo.common.net.Request contractQuery(String token){
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        Call call = request.getContractList(token, "android");
        return new com.zentazo.common.net.Request<FirstContractEntity>(call, FirstContractEntity.class);
    }

    /**
     * 合同作废操作
     *
     * @param token
     * @param cancelContractEntity
     * @return
     */
    public static Request contractCancel(String token, CancelContractEntity cancelContractEntity) {
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        // The cancel entity is serialised whole by Gson into a JSON body, and the reply is only a
        // GeneralEntity.
        Call call = request.contractCancel(token, "android", RequestBody.create(HttpUtils.JSON, new Gson().toJson(cancelContractEntity)));
        return new com.zentazo.common.net.Request<>(call, GeneralEntity.class);
    }

    /**
     * 合同作废已完成状态
     *
     * @param token
     * @param contractId
     * @return
     */
    public static Request contractCanceled(String token, String contractId) {
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        // Only the contract id is sent; the reply is read as ContractCanceledEntity.
        Call call = request.contractCanceled(token, "android", contractId);
        return new com.zentazo.common.net.Request<>(call, ContractCanceledEntity.class);
    }

    /**
     * 合同详情接口
     *
     * @param token
     * @param contractId
     * @return
     */
    public static Request contractDetail(String token, String contractId) {
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        // Only the contract id is sent; the reply is read as ContractDetailEntity.
        Call call = request.contractDetail(token, "android", contractId);
        return new com.zentazo.common.net.Request<>(call, ContractDetailEntity.class);
    }

    /**
     * 获取合同存证下载
     *
     * @param token
     * @param contractId
     * @return
     */
    public static DownloadRequest contractEvidDown(String token, String contractId, String destPath, Context context) {
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        // The raw ResponseBody class goes to DownloadRequest together with destPath, the DOCUMENT
        // type and context, rather than a parsed entity.
        Call call = request.contractEvidDown(token, "android", contractId);
        return new DownloadRequest(call, ResponseBody.class, destPath, DownloadRequest.FileType.DOCUMENT, context);
    }

    /**
     * 获取合同列表种类
     *
     * @param token
     * @return
     */
    public static Request contractType(String token) {
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        // Takes only the token; the list of kinds is read as ContractTypeEntity.
        Call call = request.contractType(token, "android");
        return new com.zentazo.common.net.Request<>(call, ContractTypeEntity.class);
    }

    /**
     * 合同配置修改
     *
     * @param token
     * @param contractId
     * @param contractConfigure
     * @return
     */
    public static Request contractModify(String token, String contractId, String contractConfigure) {
        // The configuration goes under the key "row" next to contractId. For example, contractId
        // "c1" with configuration "x" gives {"contractId":"c1","row":"x"}. contractModelModify and
        // modelVerify build the same two-key body.
        HashMap<String, String> map = new HashMap<>();
        map.put("contractId", contractId);
        map.put("row", contractConfigure);
        HttpUtils.getRequestBodys(map);
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        Call call = api.contractModify(token, "android", RequestBody.create(HttpUtils.JSON, new JSONObject(map).toString()));
        return new com.zentazo.common.net.Request<GeneralEntity>(call, GeneralEntity.class);
    }

    /**
     * 是否对合同进行模板签
     *
     * @param token
     * @param contractId
     * @return
     */
    public static Request contractModel(String token, String contractId) {
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        // The reply is read as ContractModelEntity, which carries the template answer for this
        // contract.
        Call call = request.contractModel(token, "android", contractId);
        return new com.zentazo.common.net.Request<>(call, ContractModelEntity.class);
    }


    /**
     * Same argument shape as contractModel, but it calls its own Api method and reads the reply as
     * GeneralEntity.
     */
    public static Request contractModelEmpty(String token, String contractId) {
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        Call call = request.contractModelEmpty(token, "android", contractId);
        return new com.zentazo.common.net.Request<>(call, GeneralEntity.class);
    }

    /**
     * 模板签署流程
     *
     * @param token
     * @param contractId
     * @param contractModelSign
     * @return
     */
    public static Request contractModelModify(String token, String contractId, String contractModelSign) {
        // contractModelSign goes under "row", and the body is built the same way as in
        // contractModify.
        HashMap<String, String> map = new HashMap<>();
        map.put("contractId", contractId);
        map.put("row", contractModelSign);
        HttpUtils.getRequestBodys(map);
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        Call call = api.contractModelModify(token, "android", RequestBody.create(HttpUtils.JSON, new JSONObject(map).toString()));
        return new com.zentazo.common.net.Request<GeneralEntity>(call, GeneralEntity.class);
    }


    /**
     * 切换用户身份.
     *
     * @param authorization  用户认证标识
     * @param invitationCode
     * @param account        用户的账号
     */
    public static com.zentazo.common.net.Request switchUser(String authorization, String invitationCode, String account) {
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        // authorization fills the token slot, and invitationCode comes before account in the Api
        // call.
        Call call = api.switchUser(authorization, "android", invitationCode, account);
        return new com.zentazo.common.net.Request<>(call, SwitchUserEntity.class);
    }

    /**
     * 合同下载
     */
    public static DownloadRequest contractDown(String token, String contractNo, String path, Context context) {
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        // Keyed by contractNo rather than a contract id, and otherwise built like contractEvidDown
        // with path as the destination.
        Call call = request.contractDown(token, "android", contractNo);
        return new DownloadRequest(call, ResponseBody.class, path, DownloadRequest.FileType.DOCUMENT, context);
    }

    /**
     * 合同阅读
     */
    public static com.zentazo.common.net.Request contractRead(String token, String contractId) {
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        // Returns the readable form of the contract as ContractImageEntity.
        Call call = api.contractRead(token, "android", contractId);
        return new com.zentazo.common.net.Request<>(call, ContractImageEntity.class);
    }

    /**
     * 上传头像
     */
    public static com.zentazo.common.net.Request uploadAvatar(MultipartBody.Part img,
                                                            String token) {
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        // img is this method's first parameter, but token still goes first to Api, followed by the
        // platform tag and the part.
        Call call = request.uploadAvatar(token, "android", img);
        return new com.zentazo.common.net.Request<GeneralEntity>(call, GeneralEntity.class);
    }

    /**
     * 查询签名列表
     */
    public static Request enterSignInfo(String token) {
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        // Takes only the token, with no signType, and reads the same SignInfo entity as
        // getSignInfo.
        Call call = request.enterSignInfo(token, "android");
        return new com.zentazo.common.net.Request<SignInfo>(call, SignInfo.class);
    }

    /**
     * 合同签署
     */
    public static Request contractSign(String token, ContractSignEntity contractSignEntity) {
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        // Gson serialises the signing entity whole into the JSON body.
        RequestBody requestBody = RequestBody.create(HttpUtils.JSON, new Gson().toJson(contractSignEntity));
        Call call = request.contractSign(token, "android", requestBody);
        return new com.zentazo.common.net.Request<GeneralEntity>(call, GeneralEntity.class);
    }

    /**
     * 合同顺序校验
     * @param token
     * @param requestBody
     * @return
     */
    public static Request contractHash(String token, ContractSignInfoEntity requestBody) {
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        // Gson serialises the ContractSignInfoEntity into the body, and the reply is read as
        // ContractHashEntity.
        Call call = api.contractHash(token,"android", RequestBody.create(HttpUtils.JSON, new Gson().toJson(requestBody)));
        return new com.zentazo.common.net.Request<ContractHashEntity>(call, ContractHashEntity.class);
    }

    /**
     * 合同预览
     *
     * @return
     */
    public static Request previewContract(String token, String contractId) {
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        // Only the contract id is sent; the reply is read as ContractPreviewEntity.
        Call call = api.previewContract(token, "android", contractId);
        return new com.zentazo.common.net.Request<ContractPreviewEntity>(call, ContractPreviewEntity.class);
    }

    /**
     * 企业签署
     */
    public static Request enterSign(String token, EnterSignEntity enterSignEntity) {
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        // Built like contractSign, but from an EnterSignEntity and sent to the enterprise signing
        // call.
        RequestBody requestBody = RequestBody.create(HttpUtils.JSON, new Gson().toJson(enterSignEntity));
        Call call = request.enterSign(token, "android", requestBody);
        return new com.zentazo.common.net.Request<GeneralEntity>(call, GeneralEntity.class);
    }

    /**
     * 拒绝签署
     */
    public static Request refuseSign(String token, String contractId, String refuseReason) {
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        // The reason goes as a plain string after contractId.
        Call call = request.refuseSign(token, "android", contractId, refuseReason);
        return new Request<GeneralEntity>(call, GeneralEntity.class);
    }

    /**
     * 模板验证
     * @param token
     * @param contractId
     * @param row
     * @return
     */
    public static Request modelVerify(String token, String contractId, String row) {
        // row is stored unchanged under "row", giving the same two-key body as contractModify.
        HashMap<String, String> map = new HashMap<>();
        map.put("contractId", contractId);
        map.put("row", row);
        HttpUtils.getRequestBodys(map);
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        Call call = api.modelVerify(token, "android", RequestBody.create(HttpUtils.JSON, new JSONObject(map).toString()));
        return new Request<>(call, GeneralEntity.class);
    }

    /**
     * 上传合同
     * @param md5Msg
     * @param file
     * @return
     */
    public static Request uploadContract(String md5Msg, MultipartBody.Part file) {
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        // md5Msg takes the first slot, where the other builders pass the token. The file travels
        // as a multipart part, and the reply is read as UploadContractEntity.
        Call call = api.uploadContract(md5Msg, "android", file);
        return new Request<UploadContractEntity>(call, UploadContractEntity.class);
    }

    /**
     * 上传合同存证
     * @param token
     * @param type
     * @param name
     * @param imageType
     * @param height
     * @return
     */
    public static Request uploadSeal(String token, String type, String name, String imageType, String height, String width, String base64) {
        Api api = HttpUtils.buildHttpRetrofit().create(Api.class);
        // The arguments are passed in the order of Api.uploadSeal, with width and base64
        // after height. All are plain strings, so a swap is not caught at compile time.
        Call call = api.uploadSeal(token, "android", type, name, imageType, height ,width, base64);
        return new Request<GeneralEntity>(call, GeneralEntity.class);
    }

    /**
     * 上传证件图片
     *
     * @param token
     * @param idImage
     * @param idType
     * @return
     */
    public static com.zentazo.common.net.Request uploadImage(MultipartBody.Part idImage, String idType, String token) {
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        // token is this method's last parameter but goes first to Api; idImage and then idType
        // follow the platform tag.
        Call call = request.uploadImage(token, "android", idImage, idType);
        return new com.zentazo.common.net.Request<UploadIdEntity>(call, UploadIdEntity.class);
    }

    /**
     * 微企认证
     */
    public static com.zentazo.common.net.Request phoneAuth(String token, String name, String idCard, String phone,
                                                      String idDate, String faceImage, MultipartBody.Part frontImg,
                                                      MultipartBody.Part backImg) {
        // Builds the same two-image list as idAuth, but sends phone where idAuth sends bankCard,
        // and reads the reply as AuthEntity.
        Api request = HttpUtils.buildHttpRetrofit().create(Api.class);
        ArrayList<MultipartBody.Part> parts = new ArrayList<>();
        // The two ID images go as one list, front before back, so list position is what
        // distinguishes them.
        parts.add(frontImg);
        parts.add(backImg);
        Call call = request.phoneAuth(token, "android", parts, name, idCard, phone, idDate);
        return new com.zentazo.common.net.Request<AuthEntity>(call, AuthEntity.class);
    }

}
