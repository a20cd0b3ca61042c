/*
 * Holds the server endpoints the SDK calls as static strings and lets a server-sent JSON config
 * replace them at runtime. The defaults are set when the class loads. Fields such as deviceLogUrl
 * or loginUrl are built once from collectBaseUrl or sdkV1BaseUrl at that point, so reassigning a
 * base field later does not move them. Apart from initUrl and agreementUrl, which are final, every
 * field is mutable, so callers should read the current value at each use rather than keep a copy.
 * Code that reads a URL before applyRemoteConfig runs gets the built-in default.
 */
package com.dalterio.framework.config;

import org.json.JSONObject;

/**
 * <p>
 * 【说明】
 * 该类用于定义地址列表
 */
public class UrlConfig {

    /**
     * 初始化地址
     */
    public static final String initUrl = "https://sy.platform.example/sdk/v1/Init/_do";

    /**
     * 用户协议
     */
    public static final String agreementUrl = "https://sy.platform.example/sdk/v2/Agreement";

    /**
     * 日志基础地址（前缀）
     */
    public static String collectBaseUrl = "https://collect.platform.example/v2";

    /**
     * 设备日志
     */
    public static String deviceLogUrl = collectBaseUrl + "/Device/cl";

    /**
     * 角色操作日志
     */
    public static String roleActionLogUrl = collectBaseUrl + "/Game/roleActionCl";

    /**
     * 登录日志
     */
    public static String loginLogUrl = collectBaseUrl + "/Login/cl";
    /**
     * 运行日志
     */
    public static String runLogUrl = collectBaseUrl + "/SdkRunLog/cl";
    /**
     * 错误日志
     */
    public static String runExceptionUrl = collectBaseUrl + "/SdkRunLog/exceptions";
    /**
     * 节点埋点日志
     */
    public static String dotLogUrl = collectBaseUrl + "/Dot/cl";
    /**
     * Xyz 日志
     */
    public static String xyzLogUrl = collectBaseUrl + "/Xyz/cl";

    /**
     * 上传崩溃日志地址
     */
    public static String errorReportUrl = "https://sy.platform.example/sdk/common/error/Report/index";

    /**
     * 上传接口日志地址
     */
    public static String responseReportUrl = "https://sy.platform.example/sdk/common/error/ResponseReport/index";

    /**
     * 支付和充值中心页面
     */
    public static String payCenterUrl = "https://paycenter.platform.example/v3/html/payHomePage.html";

    /**
     * 创建订单地址
     */
    public static String createOrderUrl = "https://apppay.platform.example/v2/SjApp/createOrder";

    /**
     * 渠道创建订单地址
     */
    public static String channelCreateOrderUrl = "https://apppay.platform.example/v2/Channel/createOrder";

    /**
     * 渠道登录地址
     */
    public static String channelLoginUrl = "https://channel.platform.example/v2/User/login";

    /**
     * 渠道绑定地址
     */
    public static String channelBindUrl = "https://channel.platform.example/id/Bind";

    /**
     * 渠道上报地址
     */
    public static String channelReportUrl = "https://channel.platform.example/id/Report/";

    /**
     * V1版本地址
     */
    public static String sdkV1BaseUrl = "https://sy.platform.example/sdk/v1";

    /**
     * V2版本地址
     */
    public static String sdkV2BaseUrl = "https://sy.platform.example/sdk/v2";

    /**
     * 登录地址
     */
    public static String loginUrl = sdkV1BaseUrl + "/Login/_do";

    /**
     * 第三方登录
     */
    public static String thirdLoginUrl = sdkV1BaseUrl + "/third/Login/_do";

    /**
     * 第三方绑定
     */
    public static String thirdBindUrl = sdkV1BaseUrl + "/third/Bind/_do";

    /**
     * 第三方解绑
     */
    public static String thirdUnbindUrl = sdkV1BaseUrl + "/third/UnBind/_do";

    /**
     * 检查设置密码
     */
    public static String thirdCheckEmptyUrl = sdkV1BaseUrl + "/third/CheckEmpty/_do";

    /**
     * 第三方绑定信息
     */
    public static String thirdBindInfoUrl = sdkV1BaseUrl + "/third/BindInfo/_do";

    /**
     * 身份证确认地址
     */
    public static String idConfirmUrl = sdkV1BaseUrl + "/IdConfirm/_do";

    /**
     * 头像列表地址
     */
    public static String avatarListUrl = sdkV1BaseUrl + "/AvatarList/_do";

    /**
     * 积分记录地址
     */
    public static String scoreLogUrl = sdkV1BaseUrl + "/ScoreLog/_do";

    /**
     * VIP信息地址
     */
    public static String vipInfoUrl = sdkV1BaseUrl + "/VipInfo/_do";

    /**
     * 获取用户信息地址
     */
    public static String userInfoUrl = sdkV1BaseUrl + "/UInfo/_do";

    /**
     * 获取扩展用户信息地址
     */
    public static String extraInfoUrl = sdkV1BaseUrl + "/UInfo/getExtraInfo";

    /**
     * 获取绑定信息地址
     */
    public static String bindInfoUrl = sdkV1BaseUrl + "/BindInfo/_do";

    /**
     * 找回密码地址
     */
    public static String findPwdUrl = sdkV1BaseUrl + "/Find/_do";

    /**
     * 昵称修改地址
     */
    public static String nickNameUrl = sdkV1BaseUrl + "/NickName/_do";

    /**
     * 修改头像地址
     */
    public static String avatarUrl = sdkV1BaseUrl + "/Avatar/_do";

    /**
     * 激活地址
     */
    public static String activeUrl = sdkV1BaseUrl + "/Active/_do";

    /**
     * 激活检查地址
     */
    public static String activeCheckUrl = sdkV1BaseUrl + "/Active/check";

    /**
     * 签到状态地址
     */
    public static String isSignUrl = sdkV1BaseUrl + "/SignIn/isSign";

    /**
     * 签到地址
     */
    public static String signInUrl = sdkV1BaseUrl + "/SignIn/_do";

    /**
     * 性别修改地址
     */
    public static String sexUrl = sdkV1BaseUrl + "/userinfo/Sex/_do";

    /**
     * 生日修改地址
     */
    public static String birthdayUrl = sdkV1BaseUrl + "/userinfo/Bir/_do";

    /**
     * 省市区修改地址
     */
    public static String areaUrl = sdkV1BaseUrl + "/userinfo/Area/_do";

    /**
     * 游戏内绑定地址
     */
    public static String bindIdUrl = sdkV1BaseUrl + "/bind/Id/_do";

    /**
     * 游戏内绑定手机
     */
    public static String bindMobileUrl = sdkV1BaseUrl + "/bind/Mobile/_do";

    /**
     * 游戏内绑定邮箱
     */
    public static String bindEmailUrl = sdkV1BaseUrl + "/bind/Email/_do";

    /**
     * 手机换绑地址
     */
    public static String changeMobileUrl = sdkV1BaseUrl + "/bind/Mobile/change";

    /**
     * 绑定邮箱换绑地址
     */
    public static String changeEmailUrl = sdkV1BaseUrl + "/bind/Email/change";

    /**
     * 查询绑定信息地址
     */
    public static String queryBindUrl = sdkV2BaseUrl + "/bind/QueryBind/_do";

    /**
     * 游客转正式账号地址
     */
    public static String visitorToPerUrl = sdkV1BaseUrl + "/per/Visitor2Per/_do";

    /**
     * 游客转手机号地址
     */
    public static String mobileToPerUrl = sdkV1BaseUrl + "/per/Mobile2Per/_do";

    /**
     * 密码校验地址
     */
    public static String checkPwdUrl = sdkV1BaseUrl + "/pwd/Check/_do";

    /**
     * 密码修改地址
     */
    public static String changePwdUrl = sdkV1BaseUrl + "/pwd/Change/_do";

    /**
     * 注册地址（手机号）
     */
    public static String mobileRegUrl = sdkV1BaseUrl + "/reg/MobileReg/_do";

    /**
     * 注册地址（账号）
     */
    public static String accountRegUrl = sdkV1BaseUrl + "/reg/AccountReg/_do";

    /**
     * 注册地址（游客）
     */
    public static String visitorRegUrl = sdkV1BaseUrl + "/reg/VisitorReg/_do";

    /**
     * 查询临时账号
     */
    public static String getAccountUrl = sdkV1BaseUrl + "/reg/GetAccount/_do";

    /**
     * 获取手机号验证码
     */
    public static String mobileVcodeUrl = sdkV1BaseUrl + "/Mobile/_do";

    /**
     * 验证码验证地址
     */
    public static String checkVcodeUrl = sdkV1BaseUrl + "/vcode/Check/_do";

    /**
     * 获取邮箱验证码
     */
    public static String emailVcodeUrl = sdkV1BaseUrl + "/vcode/Email/_do";

    /**
     * WebSocket 地址
     */
    public static String wsConnectUrl = "wss://sdk-ws.platform.example:7373";

    /**
     * 实名认证地址
     */
    public static String identifyReportUrl = sdkV1BaseUrl + "/identify/Report/_do";

    /**
     * 实名认证设备检查地址
     */
    public static String deviceCheckUrl = sdkV1BaseUrl + "/identify/DeviceCheck/_do";

    /**
     * 标识验证地址
     */
    public static String idVerifyUrl = sdkV1BaseUrl + "/bind/verify/_do";

    /**
     * 用户消息地址
     */
    public static String userSmsUrl = "https://my.platform.example/sdk/v2/FloatTip/tip/";

    /**
     * 注册时间地址
     */
    public static String roleCreateTimeUrl = "https://inform.platform.example/Role/getCreatetime";

    /**
     * 服务器时间戳
     */
    public static String serviceTimeUrl = "https://inform.platform.example/Time/getServiceTime";

    /**
     * 游戏内推送地址
     */
    public static String pushMsgUrl = "https://inform.platform.example/v2/Push/getMsg";

    /**
     * 用服务端下发的配置覆盖地址，异常原样抛出
     */
    public static void applyRemoteConfig(String result) {
        // The whole body sits in one try so that any failure, including the checked JSONException
        // from parsing, leaves through rethrow as the same object, neither wrapped nor swallowed,
        // even though this method declares no throws clause.
        try {
            // result must be the text of a JSON object, and malformed text throws here before any
            // field is touched. Top-level keys other than log, pay and user are ignored. A missing
            // section leaves all of its fields at their current values.
            JSONObject all = new JSONObject(result);
            if (all.has("log")) {
                String obj = all.getString("log");
                JSONObject item = new JSONObject(obj);
                // Each key that is present replaces the whole URL, not a suffix. The value is
                // stored exactly as given and does not have to start with collectBaseUrl.
                if (item.has("device")) {
                    UrlConfig.deviceLogUrl = item.getString("device");
                }
                if (item.has("role")) {
                    UrlConfig.roleActionLogUrl = item.getString("role");
                }
                // Inside the log section, login sets loginLogUrl. The same key inside the user
                // section sets loginUrl instead, so keys are only unique within their section.
                if (item.has("login")) {
                    UrlConfig.loginLogUrl = item.getString("login");
                }
                if (item.has("run_log")) {
                    UrlConfig.runLogUrl = item.getString("run_log");
                }
                if (item.has("run_ex")) {
                    UrlConfig.runExceptionUrl = item.getString("run_ex");
                }
                // node_log is the key that sets dotLogUrl. The log section has no key for
                // xyzLogUrl, so this method leaves that field at its built-in value.
                if (item.has("node_log")) {
                    UrlConfig.dotLogUrl = item.getString("node_log");
                }
            }

            // Carries three payment endpoints: the pay center page URL and two order-creation
            // calls, one for the app itself and one for channels.
            if (all.has("pay")) {
                String obj = all.getString("pay");
                JSONObject item = new JSONObject(obj);
                if (item.has("paycenter")) {
                    UrlConfig.payCenterUrl = item.getString("paycenter");
                }
                // cch_create_order targets channelCreateOrderUrl, and in the user section
                // cch_login likewise targets channelLoginUrl.
                if (item.has("create_order")) {
                    UrlConfig.createOrderUrl = item.getString("create_order");
                }
                if (item.has("cch_create_order")) {
                    UrlConfig.channelCreateOrderUrl = item.getString("cch_create_order");
                }
            }

            // This is the largest section. Besides account calls, it also carries the WebSocket,
            // push, server-time, role-creation-time and user message URLs.
            if (all.has("user")) {
                String obj = all.getString("user");
                JSONObject item = new JSONObject(obj);
                if (item.has("login")) {
                    UrlConfig.loginUrl = item.getString("login");
                }
                if (item.has("cch_login")) {
                    UrlConfig.channelLoginUrl = item.getString("cch_login");
                }
                if (item.has("account_reg")) {
                    UrlConfig.accountRegUrl = item.getString("account_reg");
                }
                if (item.has("mobile_reg")) {
                    UrlConfig.mobileRegUrl = item.getString("mobile_reg");
                }
                // get_user sets visitorRegUrl and get_uname sets getAccountUrl. Key names and
                // field names do not line up one to one, so follow this mapping when adding a key.
                if (item.has("get_user")) {
                    UrlConfig.visitorRegUrl = item.getString("get_user");
                }
                if (item.has("get_uname")) {
                    UrlConfig.getAccountUrl = item.getString("get_uname");
                }
                if (item.has("mobile_vcode")) {
                    UrlConfig.mobileVcodeUrl = item.getString("mobile_vcode");
                }
                if (item.has("email_vcode")) {
                    UrlConfig.emailVcodeUrl = item.getString("email_vcode");
                }
                if (item.has("check_active")) {
                    UrlConfig.activeCheckUrl = item.getString("check_active");
                }
                if (item.has("do_active")) {
                    UrlConfig.activeUrl = item.getString("do_active");
                }
                if (item.has("confirm_info")) {
                    UrlConfig.idConfirmUrl = item.getString("confirm_info");
                }
                if (item.has("bind_id")) {
                    UrlConfig.bindIdUrl = item.getString("bind_id");
                }
                if (item.has("bind_mobile")) {
                    UrlConfig.bindMobileUrl = item.getString("bind_mobile");
                }
                if (item.has("change_mobile")) {
                    UrlConfig.changeMobileUrl = item.getString("change_mobile");
                }
                if (item.has("bind_email")) {
                    UrlConfig.bindEmailUrl = item.getString("bind_email");
                }
                if (item.has("change_email")) {
                    UrlConfig.changeEmailUrl = item.getString("change_email");
                }
                if (item.has("get_bind_info")) {
                    UrlConfig.bindInfoUrl = item.getString("get_bind_info");
                }
                if (item.has("find_pwd")) {
                    UrlConfig.findPwdUrl = item.getString("find_pwd");
                }
                if (item.has("avatar_list")) {
                    UrlConfig.avatarListUrl = item.getString("avatar_list");
                }
                if (item.has("up_avatar")) {
                    UrlConfig.avatarUrl = item.getString("up_avatar");
                }
                if (item.has("up_nickname")) {
                    UrlConfig.nickNameUrl = item.getString("up_nickname");
                }
                if (item.has("get_user_info_by_uid")) {
                    UrlConfig.userInfoUrl = item.getString("get_user_info_by_uid");
                }
                if (item.has("get_extra_info")) {
                    UrlConfig.extraInfoUrl = item.getString("get_extra_info");
                }
                if (item.has("vip_info")) {
                    UrlConfig.vipInfoUrl = item.getString("vip_info");
                }
                if (item.has("score_log")) {
                    UrlConfig.scoreLogUrl = item.getString("score_log");
                }
                if (item.has("sign_in")) {
                    UrlConfig.signInUrl = item.getString("sign_in");
                }
                if (item.has("is_sign")) {
                    UrlConfig.isSignUrl = item.getString("is_sign");
                }
                // vis_to_mob feeds mobileToPerUrl and vis_to_acc feeds visitorToPerUrl.
                if (item.has("vis_to_mob")) {
                    UrlConfig.mobileToPerUrl = item.getString("vis_to_mob");
                }
                if (item.has("vis_to_acc")) {
                    UrlConfig.visitorToPerUrl = item.getString("vis_to_acc");
                }
                // up_pwd sets changePwdUrl and ch_pwd sets checkPwdUrl. Further down, ch_vcode
                // likewise sets checkVcodeUrl.
                if (item.has("up_pwd")) {
                    UrlConfig.changePwdUrl = item.getString("up_pwd");
                }
                if (item.has("ch_pwd")) {
                    UrlConfig.checkPwdUrl = item.getString("ch_pwd");
                }
                if (item.has("up_sex")) {
                    UrlConfig.sexUrl = item.getString("up_sex");
                }
                if (item.has("up_bir")) {
                    UrlConfig.birthdayUrl = item.getString("up_bir");
                }
                if (item.has("up_area")) {
                    UrlConfig.areaUrl = item.getString("up_area");
                }
                if (item.has("ch_vcode")) {
                    UrlConfig.checkVcodeUrl = item.getString("ch_vcode");
                }
                // The default for ws_connect uses the wss scheme rather than https, and whatever
                // scheme the server sends is kept unchanged.
                if (item.has("ws_connect")) {
                    UrlConfig.wsConnectUrl = item.getString("ws_connect");
                }
                if (item.has("identify_report")) {
                    UrlConfig.identifyReportUrl = item.getString("identify_report");
                }
                // user_sms, role_cre_time, service_time and push_msg have defaults on hosts other
                // than sdkV1BaseUrl. In this class these keys are the only way to repoint them.
                if (item.has("user_sms")) {
                    UrlConfig.userSmsUrl = item.getString("user_sms");
                }
                if (item.has("role_cre_time")) {
                    UrlConfig.roleCreateTimeUrl = item.getString("role_cre_time");
                }
                if (item.has("service_time")) {
                    UrlConfig.serviceTimeUrl = item.getString("service_time");
                }
                if (item.has("push_msg")) {
                    UrlConfig.pushMsgUrl = item.getString("push_msg");
                }

                if (item.has("third_login")) {
                    UrlConfig.thirdLoginUrl = item.getString("third_login");
                }
                // query_bind replaces queryBindUrl, which is the only per-endpoint default built
                // from sdkV2BaseUrl. An override does not need to keep that prefix.
                if (item.has("query_bind")) {
                    UrlConfig.queryBindUrl = item.getString("query_bind");
                }
                if (item.has("third_bind")) {
                    UrlConfig.thirdBindUrl = item.getString("third_bind");
                }
                if (item.has("third_unbind")) {
                    UrlConfig.thirdUnbindUrl = item.getString("third_unbind");
                }
                if (item.has("check_empty_pwd")) {
                    UrlConfig.thirdCheckEmptyUrl = item.getString("check_empty_pwd");
                }
                if (item.has("third_bind_info")) {
                    UrlConfig.thirdBindInfoUrl = item.getString("third_bind_info");
                }

                if (item.has("id_verify")) {
                    UrlConfig.idVerifyUrl = item.getString("id_verify");
                }
                // Fields with no key anywhere in this method, such as initUrl, agreementUrl,
                // errorReportUrl, responseReportUrl, channelBindUrl, channelReportUrl and the base
                // URLs, cannot be changed by the server config.
                if (item.has("id_device_check")) {
                    UrlConfig.deviceCheckUrl = item.getString("id_device_check");
                }
            }

        } catch (Throwable tr) {
            // Assignments already made are not rolled back. For example, if the pay section fails
            // to parse after the log section was applied, the log overrides stay in effect and the
            // exception still reaches the caller.
            throw rethrow(tr);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, and the cast to T is erased at runtime,
     * so the original Throwable, checked or not, is thrown as is without a throws declaration. The
     * RuntimeException return type is never actually produced. It only lets the caller write throw
     * rethrow(tr), so the compiler treats the catch block as ending there.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
