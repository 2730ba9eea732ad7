/*
 * Runs the login, registration, password-update, verification-code and third-party sign-in flows.
 * Each one reads form values from the view, checks the account format where needed and passes the
 * request to a UserModel whose callbacks report back to the view. Type "0" requires the account to
 * pass the email check and type "1" the phone check; any other type skips both. Form registration
 * chains into a fresh login, while third-party authorisation chains into registration with
 * isSocial set, which stores the user locally instead of logging in. Successful logins and social
 * registrations set the shared static doLogin flag.
 */
package com.eldero.android.product.base.user.mvp;

import com.eldero.android.platform.base.BasePresenterImp;
import com.eldero.android.platform.utils.StringUtils;

public class UserPresenter extends BasePresenterImp<UserConstract.View> implements UserConstract.Presenter {
    /**
     * Static, so one value is shared by every presenter instance and by other classes; this class
     * only ever sets it to true.
     */
    public static boolean doLogin = false;
    /**
     * One model per presenter; all network calls below go through it.
     */
    private UserModel mUserModel = new UserModel();

    @Override
    public void requestLogin(final String type) {
        final String account = view.getAccount();
        String password = view.getPassword();
        // A failed format check shows the input error and sends no request at all.
        if ("0".equals(type) && !StringUtils.isEmail(account)) {
            view.showInputError();
        } else if ("1".equals(type) && !StringUtils.isPhone(account)) {
            view.showInputError();
        } else {
            mUserModel.requestLogin(account, password, type, new UserConstract.RequestCallback() {
                @Override
                public void requestSuccessed(UserInfoEntity userInfoEntity, String msg) {
                    // Set as soon as the login call succeeds, so it stays true even if the
                    // user-info call that follows fails.
                    doLogin = true;
                    // The msg from the login response is passed on as the key for fetching user
                    // info; view.successed() fires only after this second call succeeds, and its
                    // failure goes to view.failed().
                    mUserModel.requestUserInfo(msg, new UserConstract.RequestCallback() {
                        @Override
                        public void requestSuccessed(UserInfoEntity userInfoEntity, String msg) {
                            view.successed();
                        }

                        @Override
                        public void requestFailed(String msg) {
                            view.failed(msg);
                        }

                        @Override
                        public void requestRepeat(String msg) {

                        }
                    });
                }

                @Override
                public void requestFailed(String msg) {
                    view.failed(msg);
                }

                @Override
                public void requestRepeat(String msg) {

                }
            });
        }
    }

    @Override
    public void requestUpdatePass() {
        String account = view.getAccount();
        String password = view.getPassword();
        String nickname = view.getNickname();
        String code = view.getCode();
        // No type is set and no account format check is made, unlike requestRegister.
        UserInfoEntity userInfoEntity = new UserInfoEntity();
        userInfoEntity.setLoginid(account);
        userInfoEntity.setPassword(password);
        userInfoEntity.setName(nickname);
        userInfoEntity.setCode(code);
        mUserModel.requestUpdatePass(userInfoEntity, new UserConstract.RequestCallback() {
            @Override
            public void requestSuccessed(UserInfoEntity userInfoEntity, String msg) {
                // The server message goes through showCode on both success and failure, and only
                // success calls successed().
                view.showCode(msg);
                view.successed();
            }

            @Override
            public void requestFailed(String msg) {
                view.showCode(msg);
            }

            @Override
            public void requestRepeat(String msg) {

            }
        });
    }

    @Override
    public void requestRegister(String type, boolean isRegister) {
        String account = view.getAccount();
        String password = view.getPassword();
        String nickname = view.getNickname();
        String code = view.getCode();
        if ("0".equals(type) && !StringUtils.isEmail(account)) {
            view.showInputError();
        } else if ("1".equals(type) && !StringUtils.isPhone(account)) {
            view.showInputError();
        } else {
            UserInfoEntity userInfoEntity = new UserInfoEntity();
            userInfoEntity.setType(type);
            userInfoEntity.setLoginid(account);
            userInfoEntity.setPassword(password);
            userInfoEntity.setName(nickname);
            // The account is also stored as the email, even when type "1" means it holds a phone
            // number.
            userInfoEntity.setEmail(account);
            userInfoEntity.setCode(code);
            // Passing isSocial false means a successful registration is followed by an automatic
            // login with the same type.
            requestRegister(userInfoEntity, type, isRegister, false);
        }
    }

    /**
     * Shared by form registration and third-party sign-in; isRegister is accepted but not read
     * here.
     */
    @Override
    public void requestRegister(final UserInfoEntity entity, final String type, final boolean isRegister, final boolean isSocial) {
        mUserModel.requestRegisterRS(entity, new UserConstract.RequestCallback() {
            @Override
            public void requestSuccessed(UserInfoEntity userInfoEntity, String msg) {
                if (isSocial) {
                    doLogin = true;
                    // Saves the entity passed in by the caller, not the one returned in the
                    // callback.
                    mUserModel.saveUserInfo(entity);
                    view.successed();
                } else {
                    view.showCode(msg);
                    // requestLogin reads account and password from the view again, so the form
                    // must still hold them at this point.
                    requestLogin(type);
                }
            }

            @Override
            public void requestFailed(String msg) {
                view.failed(msg);
            }

            @Override
            public void requestRepeat(String msg) {

            }
        });

    }

    @Override
    public void requestEmailCode() {
        // No format check is made here, unlike requestPhoneCode.
        String emailStr = view.getAccount();
        mUserModel.requestMailCode(emailStr, new UserConstract.RequestCallback() {
            @Override
            public void requestSuccessed(UserInfoEntity userInfoEntity, String msg) {
                // On success the view gets an empty string instead of the server message.
                view.showCode("");
            }

            @Override
            public void requestFailed(String msg) {
                view.showCode(msg);
            }

            @Override
            public void requestRepeat(String msg) {

            }
        });
    }

    @Override
    public void requestPhoneCode(String type) {
        String phoneStr = view.getAccount();
        if (!StringUtils.isPhone(phoneStr)) {
            view.showInputError();
        } else {
            // This is the only request here whose requestRepeat is forwarded to the view, also
            // through showCode.
            mUserModel.requestPhoneCode(phoneStr, type, new UserConstract.RequestCallback() {
                @Override
                public void requestSuccessed(UserInfoEntity userInfoEntity, String msg) {
                    view.showCode(msg);
                }

                @Override
                public void requestFailed(String msg) {
                    view.showCode(msg);
                }

                @Override
                public void requestRepeat(String msg) {
                    view.showCode(msg);
                }
            });
        }
    }

    @Override
    public void authorPlatform(String platformName, final String type) {
        mUserModel.authorPlatform(platformName, type,new UserConstract.RequestCallback() {
            @Override
            public void requestSuccessed(UserInfoEntity userInfoEntity, String msg) {
                // The entity returned by the platform is registered with isSocial true, which ends
                // in saveUserInfo and successed() instead of a login.
                requestRegister(userInfoEntity, type, true, true);
            }

            @Override
            public void requestFailed(String msg) {
                view.failed(msg);
            }

            @Override
            public void requestRepeat(String msg) {

            }
        });
    }
}
