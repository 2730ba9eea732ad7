/*
 * Declares the contract for a user screen: a View that receives a user entity to display, and a
 * Presenter bound to that View that loads user info, logs out by a type string and uploads a head
 * image file with an access ticket.
 */
package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.user.mvp.UserInfoEntity;

import java.io.File;

public class MineConstract {

    //1.View层
    public interface View extends BaseView{
        //显示用户信息
        void setUserInfo(UserInfoEntity userInfoEntity);
    }

    //2.Presenter层
    public interface Presenter extends BasePresenter<View>{
        void queryUserInfo();
        /**
         * 登录状态注销
         *
         * @param type
         */
        void loginout(String type);

        /**
         * 上传头像
         * @param file
         * @param accessTicket
         */
        void requestUpLoadHeadUrl(File file, String accessTicket);
    }

}
