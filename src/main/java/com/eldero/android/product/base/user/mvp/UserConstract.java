/*
 * Declares the MVP contract for the user account screens. The View hands the typed account,
 * password, code and nickname to the Presenter. The Presenter runs login, registration, password,
 * code and authorization actions and reports back through successed, failed and showCode.
 */
package com.eldero.android.product.base.user.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

public class UserConstract {

    /**
     * Model results arrive here. UserModel passes a null entity with a message for server calls,
     * and a filled entity only after third-party authorization.
     */
    public interface RequestCallback {
        void requestSuccessed(UserInfoEntity userInfoEntity, String msg);
        void requestFailed(String msg);
        void requestRepeat(String msg);
    }

    /**
     * presenter与view的操作
     * 1、返回给view数据
     * 2、返回给view的操作结果
     */
    public interface View extends BaseView {
        void successed();
        void failed(String msg);
        String getCode();
        String getAccount();
        String getPassword();
        String getNickname();
        void showCode(String msg);
        void showInputError();
    }

    /**
     * view与presenter的操作
     * 1、登录
     * 2、注册
     * 3、注册  忽略邮箱验证
     * 4、更新密码
     * 5、获取邮箱验证码
     * 6、获取手机验证码
     * 7、授权
     */
    public interface Presenter extends BasePresenter<View> {
        void requestLogin(String type);
        void requestRegister(UserInfoEntity entity, String type, boolean isRegister, boolean isSocial);
        void requestRegister(String type,boolean isRegister);
        void requestUpdatePass();
        void requestEmailCode();
        void requestPhoneCode(String type);
        void authorPlatform(String platformName, String type);
    }
}
