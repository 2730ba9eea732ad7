/*
 * Maps the JSON answer of the photo-set request, through JsonResponseParser, into a list of
 * pictures that each hold only their address.
 */
package com.eldero.android.product.base.photobrowse.mvp;

import com.eldero.android.platform.utils.httpRequest.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 图集接口（pic.do）的返回：{"pics":[{"picurl":"http://..."},...]}
 */
@HttpResponse(parser = JsonResponseParser.class)
public class PhotoEntity {
    private List<PicsBean> pics;

    public List<PicsBean> getPics() {
        return pics;
    }

    public static class PicsBean {
        private String picurl;

        public String getPicurl() {
            return picurl;
        }
    }
}
