/*
 * Maps one row of the xUtils table userinfo, with loginid as its id column. Every field except
 * code carries a @Column, so code lives only on the object. Each field has a getter and setter,
 * except result, which has only a setter.
 */
package com.eldero.android.product.base.user.mvp;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 登录用户：本地保存的一行（UserModel），以 loginid（手机号或三方账号）为唯一 ID。
 * type 为登录方式：1 鉴权登录，2 QQ，3 新浪，4 腾讯，5 微信，0 本地登录。
 * code 是注册、找回密码时的验证码，不入库。
 */
@Table(name = "userinfo")
public class UserInfoEntity {
    /**
     * isId makes loginid the table's id column.
     */
    @Column(name = "loginid", isId = true)
    private String loginid;
    /**
     * The login-type codes are kept as text, not as numbers.
     */
    @Column(name = "type")
    private String type;
    @Column(name = "name")
    private String name;
    @Column(name = "headurl")
    private String headUrl;
    @Column(name = "phone")
    private String phone;
    @Column(name = "password")
    private String password;
    @Column(name = "email")
    private String email;
    @Column(name = "ticket")
    private String ticket;
    /**
     * Written through setResult; there is no getter for it in this class.
     */
    @Column(name = "result")
    private String result;
    private String code;

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
