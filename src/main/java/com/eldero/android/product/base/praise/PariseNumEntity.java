/*
 * Holds the count from the counting request; the number arrives as a string and is passed on as
 * text, never parsed here.
 */
package com.eldero.android.product.base.praise;

import com.eldero.android.platform.utils.httpRequest.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 数量统计接口（infocount.do）的返回：{"commentnum":"3"}
 */
@HttpResponse(parser = JsonResponseParser.class)
public class PariseNumEntity {
    private String commentnum;

    public String getCommentnum() {
        return commentnum;
    }
}
