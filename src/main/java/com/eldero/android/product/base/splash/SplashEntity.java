/*
 * Maps the splash request's JSON, through JsonResponseParser, into a flag, a login type and a list
 * of pictures. Each picture has an image address, a link and a text. All values stay strings as
 * sent; nothing here parses or checks them.
 */
package com.eldero.android.product.base.splash;

import com.eldero.android.platform.utils.httpRequest.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * The answer of splash.do: the splash version flag, the login type and the pictures.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class SplashEntity {
    private String flag;
    private String logintype;
    private List<PicsBean> pics;

    public String getFlag() {
        return flag;
    }

    public String getLogintype() {
        return logintype;
    }

    public List<PicsBean> getPics() {
        return pics;
    }

    public static class PicsBean {
        private String pic;
        private String link;
        private String text;

        public String getPic() {
            return pic;
        }

        public String getLink() {
            return link;
        }

        public String getText() {
            return text;
        }
    }
}
