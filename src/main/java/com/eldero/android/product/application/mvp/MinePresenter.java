/*
 * Implements the user screen's presenter by handing work to two models it creates itself. User
 * data, logout and head image upload go through the user model, and logout also empties the
 * subscribe model. Results reach the screen only through view, which queryUserInfo uses.
 */
package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BasePresenterImp;
import com.eldero.android.product.base.subscribe.mvp.SubscribeModel;
import com.eldero.android.product.base.user.mvp.UserConstract;
import com.eldero.android.product.base.user.mvp.UserInfoEntity;
import com.eldero.android.product.base.user.mvp.UserModel;

import java.io.File;

// 2.Presenter层
public class MinePresenter extends BasePresenterImp<MineConstract.View> implements MineConstract.Presenter{
    //Model
    private UserModel mUserModel = new UserModel();
    private SubscribeModel mSubscribeModel = new SubscribeModel();

    /**
     * 显示用户信息
     *
     * 没有用户信息时不做处理
     */
    @Override
    public void queryUserInfo() {
        UserInfoEntity userInfoEntity =  mUserModel.getUserInfo();
        // A null entity means no stored user, so the view is left unchanged instead of being
        // handed null.
        if(userInfoEntity != null){
            view.setUserInfo(userInfoEntity);
        }
    }

    /**
     * 登录状态注销
     *
     * @param type
     */
    @Override
    public void loginout(String type) {
        // The type string is passed through unchanged, and the subscribe model is emptied
        // afterwards whatever the type.
        mUserModel.loginout(type);

        //清空关注角标信息
        mSubscribeModel.deleteAll();
    }

    /**
     * 上传头像
     *
     * @param file
     * @param accessTicket
     */
    @Override
    public void requestUpLoadHeadUrl(File file, String accessTicket) {
        mUserModel.requestUserHeadUrl(file, accessTicket, new UserConstract.RequestCallback() {
            @Override
            public void requestSuccessed(UserInfoEntity userInfoEntity, String msg) {}
            @Override
            public void requestFailed(String msg) {}
            @Override
            public void requestRepeat(String msg) {}
        });
    }

}
