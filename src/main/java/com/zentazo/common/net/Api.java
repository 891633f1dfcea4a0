/*
 * Declares, as a Retrofit service interface, the server endpoints this program calls, together
 * with the string keys those endpoints use for headers, form fields, query parameters and path
 * placeholders. Each abstract method maps to one HTTP request whose annotations fix its verb, its
 * path and how every argument is encoded. The returned Call is decoded into the named entity type
 * and sends nothing until the caller executes or enqueues it. The endpoints cover login and
 * registration, identity checks, mail settings, contract listing, preview, download and signing,
 * signature and seal management, and messages.
 */
package com.zentazo.common.net;

import com.zentazo.common.entity.AuthEntity;
import com.zentazo.common.entity.ContractCanceledEntity;
import com.zentazo.common.entity.ContractDetailEntity;
import com.zentazo.common.entity.ContractHashEntity;
import com.zentazo.common.entity.ContractImageEntity;
import com.zentazo.common.entity.ContractMessage;
import com.zentazo.common.entity.ContractModelEntity;
import com.zentazo.common.entity.ContractPreviewEntity;
import com.zentazo.common.entity.ContractQueryEntity;
import com.zentazo.common.entity.ContractTypeEntity;
import com.zentazo.common.entity.DigitalEntity;
import com.zentazo.common.entity.FirstContractEntity;
import com.zentazo.common.entity.GeneralEntity;
import com.zentazo.common.entity.IsReceiveMailEntity;
import com.zentazo.common.entity.LoginEntity;
import com.zentazo.common.entity.LoginImageEntity;
import com.zentazo.common.entity.MessageEntity;
import com.zentazo.common.entity.ModifySignEntity;
import com.zentazo.common.entity.PhoneMsgEntity;
import com.zentazo.common.entity.SignInfo;
import com.zentazo.common.entity.SwitchUserEntity;
import com.zentazo.common.entity.UploadContractEntity;
import com.zentazo.common.entity.UploadIdEntity;
import com.zentazo.common.entity.UserInfoEntity;
import com.zentazo.common.entity.VersionCheckEntity;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface Api {

    /**
     * Used both as the name of the {id} placeholder in API_CONTRACT_DOWN and
     * API_CONTRACT_EVID_DOWN and as a plain form or query key; its value must stay identical to
     * the text inside those braces, or the download methods fail when first called.
     */
    String ID = "id";
    String CODE_KEY = "codeKey";
    /**
     * One key with two transports: getPhoneVerify, verifyMail, uploadSign, uploadSeal and the long
     * getContractList overload send it as a form field, while getSignInfo, deleteSign,
     * modifyDefSign, uploadImage and livenessRec put it in the query string.
     */
    String TYPE = "type";
    /**
     * Names the {digital} placeholder of API_DIGITAL and must match it exactly; getDigital fills
     * it from digitalType, which Retrofit percent-encodes before splicing it into the path.
     */
    String DIGITAL = "digital";
    String CERT_BASE64 = "certBase64";
    /**
     * Query key of versionCheck; CommonApi.versionCheck sends the value "1" under it.
     */
    String VERSION = "version";
    /**
     * Header name that carries the client type on most methods.
     */
    String CLIENT_TYPE = "clientType";
    String IMAGE_TYPE = "imageType";
    /**
     * A header value rather than a key: CommonApi passes it as the clientType argument for both
     * requests it builds.
     */
    String ANDROID = "android";
    /**
     * HEIGHT, WIDTH and BASE64 carry the image for uploadSign and uploadSeal; uploadSign declares
     * height and width as int and uploadSeal as String, but Retrofit writes both as decimal text,
     * so a height of 120 becomes height=120 in either form body.
     */
    String HEIGHT = "height";
    String WIDTH = "width";
    String BASE64 = "base64";
    String NAME = "name";
    String SHORT_MSG = "shortMsg";
    String SHORT_CODE = "shortCode";
    /**
     * Last form field of the eight-field getContractList overload; like the other fields there, a
     * null argument is left out of the form instead of being sent empty.
     */
    String EXPIRE_TIME = "expireTime";
    String CODE = "code";
    String ACCOUNT = "account";
    String PASSWORD = "password";
    String OLD_PASSWORD = "oldPassword";
    /**
     * Header name, not a body field: the session token travels in a header called token, and
     * Retrofit skips a header whose argument is null, so calling a method with a null token sends
     * the request without that header.
     */
    String TOKEN = "token";
    String CONTRACT_ID = "contractId";
    /**
     * PAGE_SIZE and PAGE_NUM are form keys for paging; getMessage takes them as int and
     * getContractList as String, and for example pageNum 2 with pageSize 20 is encoded as
     * pageNum=2&pageSize=20 in getMessage's form body.
     */
    String PAGE_SIZE = "pageSize";
    String PAGE_NUM = "pageNum";
    String ROW = "row";
    /**
     * The constant is called CONTRACT_TYPE but the key sent on the wire is contractViewType; the
     * long getContractList overload uses it as a form field.
     */
    String CONTRACT_TYPE = "contractViewType";
    String CONTRACT_NAME = "contractName";
    String INITIATOR_NAME = "initiatorName";
    String SIGNER_NAME = "signerName";
    String FILE_PATH = "filePath";
    /**
     * Posted by loginImage with no headers and no arguments; Retrofit still sends a POST with an
     * empty body and decodes the reply into LoginImageEntity.
     */
    String API_LOGIN_IMAGE = "/app/api/register/captcha";
    /**
     * Shared by both login overloads: one sends a caller-built RequestBody untouched, so the
     * caller chooses its content and media type, while the other builds a form body from account
     * and password.
     */
    String API_LOGIN = "/app/api/login/password";
    /**
     * getPhoneVerify posts telephone and type as form fields along with the token and clientType
     * headers.
     */
    String API_PHONE_VERIFY = "/app/api/shortMsg/send";
    /**
     * phoneLogin, like forgetPwd and loginInfo below, takes only a caller-built RequestBody and
     * sends no headers.
     */
    String API_PHONE_LOGIN = "/app/api/login/shortMsg";
    /**
     * register is the only method that sends the clientType header without a token header.
     */
    String API_REGISTER = "/app/api/login/register";
    String API_FORGET_PWD = "/app/api/reset/password";
    String API_LOGIN_INFO = "/app/api/login/getUserInfo";
    /**
     * logOut carries no arguments of its own beyond the token and clientType headers, so Retrofit
     * posts an empty body.
     */
    String API_LOGOUT = "/app/api/logout";

    /**
     * idAuth mixes transports: the multipart parts go in the body while identityName,
     * identityCard, bankCard and timelimit travel in the query string, where Retrofit drops any
     * null argument instead of sending it empty.
     */
    String API_ID_AUTH = "/app/api/user/v2/authenticate/bankCard";
    /**
     * phoneAuth has the same layout as idAuth, with telephone in place of bankCard.
     */
    String API_PHONE_AUTH = "/app/api/user/v2/authenticate/mobile";
    /**
     * bindMail and unbindMail send email and checkCode in the query string, not the body, so both
     * values appear in the request URL.
     */
    String API_BIND_MAIL = "/api/user/bindEmail";
    String API_UNBIND_MAIL = "/api/user/unbindEmail";
    /**
     * verifyMail, unlike the bind and unbind calls, sends email and type form-encoded in the body.
     */
    String API_VERIFY_MAIL = "/api/email/checkCode";
    /**
     * modifyPwd posts the new value under password and the old one under oldPassword as form
     * fields.
     */
    String API_MODIFY_PWD = "/api/user/editPassword";
    /**
     * uploadAvatar sends a single caller-built multipart part, whose part name and file name come
     * from that part rather than from this interface.
     */
    String API_UPLOAD_ICON = "/api/account/setIcon";
    /**
     * versionCheck carries the version in the query string of a POST and decodes the reply into
     * VersionCheckEntity.
     */
    String API_VERSION_CHCEK = "/api/app/version/get";
    /**
     * Target of the getContractList overload that takes only the two headers and returns
     * FirstContractEntity; the overloads with more parameters go to the contract query path
     * instead.
     */
    String API_CONTRACT_FIRST = "/app/api/contract/index/query";
    String API_CONTRACT_QUERY = "/app/api/contract/query";
    /**
     * Holds the same path as API_CONTRACT_QUERY, and it is this constant that the two query
     * overloads of getContractList reference, so the two must change together to keep naming one
     * endpoint.
     */
    String APU_CONTRACT_QUERY = "/app/api/contract/query";
    /**
     * getUserInfo posts with the account in the query string.
     */
    String API_USER_INFO = "/app/api//user/info/base";
    /**
     * contractRead is a GET, so contractId travels in the query string; for example contractId 42
     * yields this path followed by ?contractId=42.
     */
    String API_CONTRACT_READ = "/app/api/contract/preview";
    /**
     * The {id} segment is replaced by contractDown's contractId, so an id of 42 requests
     * /api/contract/downfile/42; the result is a raw ResponseBody, which Retrofit's built-in
     * converter returns without passing it through the JSON converter.
     */
    String API_CONTRACT_DOWN = "/api/contract/downfile/{id}";
    /**
     * Same placeholder scheme as API_CONTRACT_DOWN, filled by contractEvidDown, which also returns
     * the raw ResponseBody.
     */
    String API_CONTRACT_EVID_DOWN = "/api/contract/evidence/{id}";
    /**
     * contractCancel, contractHash and contractSign each send a caller-built RequestBody as is, so
     * the payload format is set wherever the caller builds that body.
     */
    String API_CONTRACT_CANCEL = "/api/contract/undo";
    String API_CONTRACT_HASH = "/app/api/contract/v2/sealAndHash";
    String API_CONTRACT_SIGN = "/app/api/contract/hashToPdf";
    /**
     * contractCanceled reads its answer with a GET and contractId in the query string.
     */
    String API_CONTRACT_CANCElED = "/api/contract/hasUndo";
    /**
     * contractDetail is a POST but still puts contractId in the query string, leaving the body
     * empty.
     */
    String API_CONTRACT_DETAIL = "/app/api/contract/detail";
    String API_UPLOAD_SIGN = "/api/personal/upload/signature";
    String API_UPLOAD_SEAL = "/api/personal/upload/stamp";
    /**
     * getSignInfo selects the list by the type query value and decodes into SignInfo, the same
     * entity enterSignInfo returns for ENTER_SEAL_LIST.
     */
    String API_USER_SIGN = "/app/api/personal/signature";
    /**
     * getDigital combines a path segment with a form field: a digitalType of abc yields
     * /app/api/get/abc, while certBase64 goes in the form body.
     */
    String API_DIGITAL = "/app/api/get/{digital}";
    /**
     * getMessage pages through messages with int page fields; getMessageById fetches one message
     * by its id form field.
     */
    String API_MESSAGE = "/api/message/all";
    String API_MESSAGE_UNIQUE = "/api/message/getMessage";
    /**
     * isOpenMail posts with only the two headers and decodes into IsReceiveMailEntity.
     */
    String API_MAIL_RECEIVE = "/app/api/emailMsgAlertGet";
    /**
     * setReceiveMail changes the setting through a GET; its boolean becomes the text true or
     * false, as in isAlert=true.
     */
    String API_SET_RECEIVE = "/api/user/emailMsgAlertSet";
    /**
     * refuseSign sends the contract id under the contractId form key, not id, together with
     * refuseVal.
     */
    String API_REFUSE_SIGN = "/api/contract/sign/refused";
    /**
     * deleteSign and modifyDefSign share one parameter layout, id and type in the query string,
     * and both decode into ModifySignEntity.
     */
    String API_SIGN_DELETE = "/api/personal/delete";
    String API_SIGN_MODIFY = "/api/personal/setDefault";

    /**
     * switchUser sends enterpriseId and account as query values; a null one is dropped from the
     * URL, so either can be sent alone.
     */
    String API_SWITCH_USER = "/app/api/change/user";
    /**
     * enterSign sends a caller-built RequestBody, like contractSign, but to this separate path.
     */
    String ENTER_SIGN = "/app/api/contract/sign";

    String API_CONTRACT_MODEL_EMPTY = "/api/contract/hasFieldData";

    /**
     * previewContract posts the filePath form field and decodes into ContractPreviewEntity.
     */
    String PREVIEW_TEMPARAY_CONTRACT = "/api/contract/file";
    String REAL_NAME = "realName";

    String TELEPHONE = "telephone";
    String IDENTITY_NAME = "identityName";
    String IDENTITY_CARD = "identityCard";
    String BANK_CARD = "bankCard";
    String ID_DATE = "timelimit";

    String EMAIL = "email";
    String EMAIL_CODE = "checkCode";

    String IS_ALERT = "isAlert";

    String REFUSE_VAL = "refuseVal";

    String ENTERPRISE_ID = "enterpriseId";
    /**
     * contractModel posts contractId as a form field and decodes into ContractModelEntity.
     */
    String API_CONTRACT_MODEL = "/app/api/contract/get/template/data";
    /**
     * Unlike most paths here it has no leading slash, so Retrofit resolves it against the base
     * URL's path rather than the host root; the two give the same URL only when the base URL has
     * no path beyond the host.
     */
    String ENTER_VERIFY_CONTRACT_MODEL = "api/contract/sava/contractPdfPartyA";
    /**
     * contractModelModify here and contractModify below both post caller-built bodies and decode
     * into GeneralEntity.
     */
    String API_CONTRACT_MODEL_SAVE = "/api/contract/sava/contractPdf";
    String API_CONTRACT_MODIFY = "/api/contract/sava/contractPdfPartyB";
    /**
     * uploadImage sends one multipart part in the body and its type argument, named face, in the
     * query string.
     */
    String UPLOAD_ID_IMAGE = "/app/api/authenticate/uploadIdCard";
    /**
     * faceRec sends identityName, identityCard and telephone form-encoded, with no file.
     */
    String FACE_REC_THREE_POINT = "/app/api/user/check3Element/notfile";
    /**
     * livenessRec puts identityName, identityCard and type in the query string and the single file
     * part in the multipart body.
     */
    String LIVENESS_REC = "/app/api/user/checkLiving";

    /**
     * contractType posts with only the two headers and decodes into ContractTypeEntity.
     */
    String CREATE_CONTRACT_TYPE = "/api/enterprise/contractType/queryActive";
    String CONTRACT_LIST = "contractIdList";
    String SIGN_VERIFY = "/api/contract/pdf/verfiy";

    /**
     * uploadContract sends one multipart part and decodes into UploadContractEntity.
     */
    String UPLOAD_CONTRACT_FILE = "/api/contract/uploadContract";
    /**
     * launchCreateContract posts a caller-built RequestBody here.
     */
    String PERSON_SINGLE_SIGN = "/api/contract/designatePositionSign/save";

    String BASE_URL = "https://esign.example";
    String GUIDE_BASE_URL = "http://help.esign.example/#/";
    String HOW_TO_SIGN = "pages/sign";
    String HOW_TO_VERIFY = "pages/edit";
    String HOW_TO_CREATE = "pages/create";
    String HOW_TO_AUTH = "pages/cert";
    String PAGES = "pages";
    String SIGN_SEAL_TYPE = "signSealType";

    String INVITE_CODE = "inviteCode";

    String PERSON_DIGITAL = "digitalCertificate";
    String ENTER_DIGITAL = "entCertificate";
    String SIGN_DATE = "pageDate";
    /**
     * enterSignInfo posts with only the headers; like ENTER_DEFAULT_SEAL_SET below, this path
     * lacks a leading slash and so resolves relative to the base URL's path.
     */
    String ENTER_SEAL_LIST = "api/enterprise/stampHolder/all";
    /**
     * modifyEnterDefSign sends only id in the query string, with no type, and decodes into
     * ModifySignEntity like the personal variant.
     */
    String ENTER_DEFAULT_SEAL_SET = "api/enterprise/stampHolder/setDefault";

    /**
     * 获取登录验证码图像
     *
     * @return
     */
    @POST(API_LOGIN_IMAGE)
    Call<LoginImageEntity> loginImage();

    /**
     * 登录请求接口获取用户信息
     *
     * @return
     */
    @POST(API_LOGIN)
    Call<LoginEntity> login(@Body RequestBody body);

    @FormUrlEncoded
    @POST(API_LOGIN)
    Call<LoginEntity> login(@Field(ACCOUNT) String account, @Field(PASSWORD) String password);

    /**
     * 获取手机短信验证码
     *
     * @param token
     * @param clientType
     * @return
     */
    @FormUrlEncoded
    @POST(API_PHONE_VERIFY)
    Call<PhoneMsgEntity> getPhoneVerify(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType, @Field(TELEPHONE) String phone, @Field(TYPE) String type);

    /**
     * 手机验证码登录
     *
     * @return
     */
    @POST(API_PHONE_LOGIN)
    Call<LoginEntity> phoneLogin(@Body RequestBody body);

    /**
     * 注册接口
     *
     * @return
     */
    @POST(API_REGISTER)
    Call<GeneralEntity> register(@Header(CLIENT_TYPE) String clientType, @Body RequestBody body);

    /**
     * 忘记密码
     *
     * @return
     */
    @POST(API_FORGET_PWD)
    Call<GeneralEntity> forgetPwd(@Body RequestBody body);

    /**
     * 获取用户信息
     *
     * @return
     */
    @POST(API_LOGIN_INFO)
    Call<LoginEntity> loginInfo(@Body RequestBody body);

    /**
     * 退出登录
     *
     * @return
     */
    @POST(API_LOGOUT)
    Call<GeneralEntity> logOut(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType);

    /**
     * 实名验证接口 此接口用于个人用户进行实名认证
     *
     * @param token
     * @param clientType
     * @param name
     * @param idCard
     * @param bankCard
     * @param idDate
     * @return
     */
    @Multipart
    @POST(API_ID_AUTH)
    Call<AuthEntity> idAuth(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType, @Part List<MultipartBody.Part> parts,
                            @Query(IDENTITY_NAME) String name, @Query(IDENTITY_CARD) String idCard, @Query(BANK_CARD) String bankCard,
                            @Query(ID_DATE) String idDate);

    /**
     * 实名认证接口，此接口用于个人用户进行实名认证
     *
     * @param token
     * @param clientType
     * @return
     */
    @Multipart
    @POST(API_PHONE_AUTH)
    Call<AuthEntity> phoneAuth(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                               @Part List<MultipartBody.Part> parts,
                               @Query(IDENTITY_NAME) String name, @Query(IDENTITY_CARD) String idCard, @Query(TELEPHONE) String phone,
                               @Query(ID_DATE) String idDate);

    /**
     * 绑定邮件
     *
     * @param token
     * @param clientType
     * @param email
     * @param codekey
     * @return
     */
    @POST(API_BIND_MAIL)
    Call<GeneralEntity> bindMail(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType, @Query(EMAIL) String email,
                                 @Query(EMAIL_CODE) String codekey);

    /**
     * 解绑邮件
     *
     * @param token
     * @param clientType
     * @param email
     * @param codekey
     * @return
     */
    @POST(API_UNBIND_MAIL)
    Call<GeneralEntity> unbindMail(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType, @Query(EMAIL) String email,
                                   @Query(EMAIL_CODE) String codekey);

    /**
     * 验证邮件
     *
     * @param token
     * @param clientType
     * @param email
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST(API_VERIFY_MAIL)
    Call<GeneralEntity> verifyMail(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType, @Field(EMAIL) String email,
                                   @Field(TYPE) String type);

    /**
     * 修改密码
     *
     * @param token
     * @param clientType
     * @param password
     * @param oldPassword
     * @return
     */
    @FormUrlEncoded
    @POST(API_MODIFY_PWD)
    Call<GeneralEntity> modifyPwd(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType, @Field(PASSWORD) String password,
                                  @Field(OLD_PASSWORD) String oldPassword);

    /**
     * 上传用户头像文件
     *
     * @param token
     * @param clientType
     * @param file
     * @return
     */
    @Multipart
    @POST(API_UPLOAD_ICON)
    Call<GeneralEntity> uploadAvatar(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType, @Part MultipartBody.Part file);

    /**
     * 检查app是否有新版本
     *
     * @param token
     * @param clientType
     * @param version
     * @return
     */
    @POST(API_VERSION_CHCEK)
    Call<VersionCheckEntity> versionCheck(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                          @Query(VERSION) String version);

    /**
     * 上传合同文件
     *
     * @param token
     * @param clientType
     * @param file
     * @return
     */
    @Multipart
    @POST(UPLOAD_CONTRACT_FILE)
    Call<UploadContractEntity> uploadContract(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                              @Part MultipartBody.Part file);

    /**
     * 获取首页合同列表
     *
     * @param token
     * @param clientType
     * @return
     */
    @POST(API_CONTRACT_FIRST)
    Call<FirstContractEntity>
    getContractList(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType);

    /**
     * 获取个人名下合同列表
     *
     * @param token
     * @param clientType
     * @return
     */
    @POST(APU_CONTRACT_QUERY)
    Call<ContractQueryEntity> getContractList(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                              @Body() RequestBody body);

    /**
     * 获取个人名下合同列表
     *
     * @param token
     * @param clientType
     * @return
     */
    @FormUrlEncoded
    @POST(APU_CONTRACT_QUERY)
    Call<ContractQueryEntity> getContractList(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                              @Field(PAGE_NUM) String pageNum, @Field(PAGE_SIZE) String pageSize,
                                              @Field(CONTRACT_TYPE) String contractType, @Field(CONTRACT_NAME) String contractName,
                                              @Field(INITIATOR_NAME) String initiatorName,
                                              @Field(SIGNER_NAME) String signerName, @Field(TYPE) String type,
                                              @Field(EXPIRE_TIME) String expireTime);

    /**
     * 获取用户基本信息 1req 1resp
     *
     * @param token
     * @param clientType
     * @param account
     * @return
     */
    @POST(API_USER_INFO)
    Call<UserInfoEntity> getUserInfo(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                     @Query(ACCOUNT) String account);

    /**
     * 阅读合同
     *
     * @param token
     * @param clientType
     * @param contractId
     * @return
     */
    @GET(API_CONTRACT_READ)
    Call<ContractImageEntity> contractRead(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                           @Query(CONTRACT_ID) String contractId);

    /**
     * 下载合同
     *
     * @param token
     * @param clientType
     * @param contractId
     * @return
     */
    @GET(API_CONTRACT_DOWN)
    Call<ResponseBody> contractDown(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                    @Path(ID) String contractId);

    /**
     * 下载合同证据
     *
     * @param token
     * @param clientType
     * @param contractId
     * @return
     */
    @GET(API_CONTRACT_EVID_DOWN)
    Call<ResponseBody> contractEvidDown(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                    @Path(ID) String contractId);

    /**
     * 下载指定地址的文件
     *
     * @param token
     * @param clientType
     * @param url
     * @return
     */
    @GET
    Call<ResponseBody> download(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType, @Url String url);

    /**
     * 获取合同签名hash值及加签信息
     *
     * @param token
     * @param clientType
     * @return
     */
    @POST(API_CONTRACT_HASH)
    Call<ContractHashEntity> contractHash(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                          @Body RequestBody body);

    /**
     * 个人用户根据获得的签名信息进行本地签名， 此接口用於返回签名结果，完成加签
     *
     * @param token
     * @param clientType
     * @return
     */
    @POST(API_CONTRACT_SIGN)
    Call<GeneralEntity> contractSign(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                     @Body RequestBody body);

    /**
     * 检测合同是否有撤回
     *
     * @param token
     * @param clientType
     * @param contractId
     * @return
     */
    @GET(API_CONTRACT_CANCElED)
    Call<ContractCanceledEntity> contractCanceled(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                                  @Query(CONTRACT_ID) String contractId);

    /**
     * 合同详情
     *
     * @param token
     * @param clientType
     * @param contractId
     * @return
     */
    @POST(API_CONTRACT_DETAIL)
    Call<ContractDetailEntity> contractDetail(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                              @Query(CONTRACT_ID) String contractId);

    /**
     * 合同撤回
     *
     * @param token
     * @param clientType
     * @return
     */
    @POST(API_CONTRACT_CANCEL)
    Call<GeneralEntity> contractCancel(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                       @Body RequestBody body);

    /**
     * 上传签名，印章，设置默认印章和个人签名
     *
     * @param token
     * @param clientType
     * @return
     */
    @FormUrlEncoded
    @POST(API_UPLOAD_SIGN)
    Call<GeneralEntity> uploadSign(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                   @Field(TYPE) String type, @Field(NAME) String name,
                                   @Field(IMAGE_TYPE) String imageType, @Field(HEIGHT) int height,
                                   @Field(WIDTH) int width, @Field(BASE64) String base64);

    /**
     * 上传签名，印章，设置默认印章和个人签名
     *
     * @param token
     * @param clientType
     * @return
     */
    @FormUrlEncoded
    @POST(API_UPLOAD_SEAL)
    Call<GeneralEntity> uploadSeal(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                   @Field(TYPE) String type, @Field(NAME) String name,
                                   @Field(IMAGE_TYPE) String imageType, @Field(HEIGHT) String height,
                                   @Field(WIDTH) String width, @Field(BASE64) String base64);

    /**
     * 获取签名表
     *
     * @param token
     * @param clientType
     * @return
     */
    @POST(API_USER_SIGN)
    Call<SignInfo> getSignInfo(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType, @Query(TYPE) String type);

    /**
     * 根据id获取数字证书。对于个人用户，传递证书序列号
     *
     * @param token
     * @param clientType
     * @param digitalType
     * @return
     */
    @FormUrlEncoded
    @POST(API_DIGITAL)
    Call<DigitalEntity> getDigital(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType, @Path(DIGITAL) String digitalType, @Field(CERT_BASE64) String certBase64);

    /**
     * 获取全部消息
     *
     * @param token
     * @param clientType
     * @return
     */
    @FormUrlEncoded
    @POST(API_MESSAGE)
    Call<ContractMessage> getMessage(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType, @Field(PAGE_NUM) int pageNum,
                                     @Field(PAGE_SIZE) int pageSize);

    /**
     * 获取指定消息
     *
     * @param token
     * @param clientType
     * @return
     */
    @FormUrlEncoded
    @POST(API_MESSAGE_UNIQUE)
    Call<MessageEntity> getMessageById(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType, @Field(ID) String id);

    /**
     * 获取是否开启邮件
     *
     * @param token
     * @param clientType
     * @return
     */
    @POST(API_MAIL_RECEIVE)
    Call<IsReceiveMailEntity> isOpenMail(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType);

    /**
     * 设置是否接收邮件提醒
     *
     * @param token
     * @param clientType
     * @param isAlert
     * @return
     */
    @GET(API_SET_RECEIVE)
    Call<GeneralEntity> setReceiveMail(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                       @Query(IS_ALERT) boolean isAlert);

    /**
     * 用户拒签当前合同
     *
     * @param token
     * @param clientType
     * @param id
     * @param refuseVal
     * @return
     */
    @FormUrlEncoded
    @POST(API_REFUSE_SIGN)
    Call<GeneralEntity> refuseSign(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                   @Field(CONTRACT_ID) String id, @Field(REFUSE_VAL) String refuseVal);

    /**
     * 删除个人签名，印章
     *
     * @param token
     * @param clientType
     * @param id
     * @param type
     * @return
     */
    @POST(API_SIGN_DELETE)
    Call<ModifySignEntity> deleteSign(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                      @Query(ID) String id, @Query(TYPE) String type);

    /**
     * 修改印章，签名信息为默认信息
     *
     * @param token
     * @param clientType
     * @param type
     * @param id
     * @return
     */
    @POST(API_SIGN_MODIFY)
    Call<ModifySignEntity> modifyDefSign(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                         @Query(ID) String id, @Query(TYPE) String type);

    /**
     * 设置默认印章
     *
     * @param token
     * @param clientType
     * @param id
     * @return
     */
    @POST(ENTER_DEFAULT_SEAL_SET)
    Call<ModifySignEntity> modifyEnterDefSign(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                              @Query(ID) String id);

    /**
     * 切换账号，可传递个人用户ID或企业id
     *
     * @param token
     * @param clientType
     * @param enterpriseId
     * @param account
     * @return
     */
    @POST(API_SWITCH_USER)
    Call<SwitchUserEntity> switchUser(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                      @Query(ENTERPRISE_ID) String enterpriseId, @Query(ACCOUNT) String account);

    /**
     * 企业加签
     *
     * @param token
     * @param clientType
     * @return
     */
    @POST(ENTER_SIGN)
    Call<GeneralEntity> enterSign(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                  @Body RequestBody body);

    /**
     * 预览暂存合同
     *
     * @param token
     * @param clientType
     * @param file
     * @return
     */
    @FormUrlEncoded
    @POST(PREVIEW_TEMPARAY_CONTRACT)
    Call<ContractPreviewEntity> previewContract(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                                @Field(FILE_PATH) String file);

    /**
     * contractModelEmpty posts contractId as a form field with the two headers to
     * API_CONTRACT_MODEL_EMPTY and decodes the reply into GeneralEntity.
     */
    @FormUrlEncoded
    @POST(API_CONTRACT_MODEL_EMPTY)
    Call<GeneralEntity> contractModelEmpty(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                           @Field(CONTRACT_ID) String contractId);

    /**
     * 获取模版表单数据
     *
     * @param token
     * @param clientType
     * @param contractId
     * @return
     */
    @FormUrlEncoded
    @POST(API_CONTRACT_MODEL)
    Call<ContractModelEntity> contractModel(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                            @Field(CONTRACT_ID) String contractId);

    /**
     * 发起方校验模板数据
     *
     * @param token
     * @param clientType
     * @return
     */
    @POST(ENTER_VERIFY_CONTRACT_MODEL)
    Call<GeneralEntity> modelVerify(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                    @Body RequestBody body);

    /**
     * 发起方修改合同数据
     *
     * @param token
     * @param clientType
     * @return
     */
    @POST(API_CONTRACT_MODEL_SAVE)
    Call<GeneralEntity> contractModelModify(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                            @Body RequestBody body);

    /**
     * 接收方修改合同数据
     *
     * @param token
     * @param clientType
     * @return
     */
    @POST(API_CONTRACT_MODIFY)
    Call<GeneralEntity> contractModify(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                       @Body RequestBody body);

    /**
     * 上传身份证照片
     *
     * @param token
     * @param clientType
     * @param file
     * @param face
     * @return
     */
    @Multipart
    @POST(UPLOAD_ID_IMAGE)
    Call<UploadIdEntity> uploadImage(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                     @Part MultipartBody.Part file, @Query(TYPE) String face);

    /**
     * 三要素
     *
     * @param token
     * @param clientType
     * @param name
     * @param idNum
     * @param phone
     * @return
     */
    @FormUrlEncoded
    @POST(FACE_REC_THREE_POINT)
    Call<GeneralEntity> faceRec(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                @Field(IDENTITY_NAME) String name, @Field(IDENTITY_CARD) String idNum,
                                @Field(TELEPHONE) String phone);

    /**
     * 活体检测
     *
     * @param token
     * @param clientType
     * @param name
     * @param idNum
     * @param type
     * @param file
     * @return
     */
    @Multipart
    @POST(LIVENESS_REC)
    Call<AuthEntity> livenessRec(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                 @Query(IDENTITY_NAME) String name, @Query(IDENTITY_CARD) String idNum,
                                 @Query(TYPE) String type, @Part MultipartBody.Part file);

    /**
     * 获取合同类型
     *
     * @param token
     * @param clientType
     * @return
     */
    @POST(CREATE_CONTRACT_TYPE)
    Call<ContractTypeEntity> contractType(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType);

    /**
     * 发起单人签署
     *
     * @param token
     * @param clientType
     * @return
     */
    @POST(PERSON_SINGLE_SIGN)
    Call<GeneralEntity> launchCreateContract(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType,
                                             @Body RequestBody body);

    /**
     * 获取企业印章表
     *
     * @param token
     * @param clientType
     * @return
     */
    @POST(ENTER_SEAL_LIST)
    Call<SignInfo> enterSignInfo(@Header(TOKEN) String token, @Header(CLIENT_TYPE) String clientType);
}
