package com.zentazo.elec.model;

/**
 * These are the whatType codes passed to onGeneralCallback. Listeners switch on these values, so
 * renumbering one sends results to a different branch. Codes sit in separate ranges: 0 to 18, 101
 * to 105 and 201 to 208.
 */
public interface GeneralCallback {

    int NEW_MESSAGE = 0;//最新消息
    int BANNER = 1;//Banner图片
    int CONTRACT = 2;//合同信息
    int MODIFY_PWD = 3;//修改密码
    int BIND_MAIL = 4;//绑定邮箱
    int UNBIND_MAIL = 5;//解绑邮箱
    int VERIFY_MAIL = 6;//邮箱发送验证码
    int IS_RECEIVE_EMAIL = 7;//是否接受电子邮件
    int SET_RECEIVE_MAIL = 8;//是否设置接受电子邮件
    int GET_DIGITAL = 9;//获取数字证书
    int REFUSE_SIGN = 10;//拒绝签署
    int CONTRACT_CANCELED = 11;//已作废
    int CONTRACT_CANCEL = 12;//作废合同
    int CONTRACT_HASH = 13;//待签署合同Hash
    int CONCTRACT_SIGN = 14;//签署合同
    int CONTRACT_MODEL = 15;//合同模板
    int CONTRACT_MODIFY = 16;//待修改合同
    int CONTRACT_MODEL_EMPTY = 17;//无模板的修改合同
    int CONTRACT_MODEL_MODIFY = 18;//有模板的修改合同
    int CONTRACT_READ = 101;//合同阅读
    int CONTRACT_DETAIL = 102;//合同详情信息
    int CONTRACT_LIST = 103;//合同列表
    int CONTRACT_DOWN = 104;//合同下载
    int CONTRACT_EVID_DOWN = 105;//证据链下载
    int CONTRACT_TYPE = 201;//获取合同类型
    int UPLOAD_CONTRACT = 202;//合同上传
    int CREATE_CONTRACT_PRE = 203;//创建合同前的预处理，主要是上传合同
    int LAUNCH_CREATE_CONTRACT = 204;//启动创建合同页面
    int ENTER_SIGN_CONTRACT = 205;//启动签署合同页面
    int FACE_RECOGNIZE_THREE_POINT = 206;//人脸识别三点接口
    int FACE_RECOGNIZE_AUTH = 207;//人脸识别授权
    int ENTER_MODEO_MODIFY = 208;//启动有模板的合同修改页面

    /**
     *  对业务数据的处理
     *
     * @param whatType 为每一个请求标志，标志当前操作
     * @param arg1 如果有整型变量，请使用此arg1变量
     * @param arg2 如果需要传递对象或者其他的数据，使用此变量
     */
    void onGeneralCallback(int whatType, int arg1, Object arg2);
}
