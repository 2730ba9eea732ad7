package com.eldero.android.platform.utils.httpRequest;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * Turns a JSON answer into the entity that names this parser with @HttpResponse.
 */
public class JsonResponseParser implements ResponseParser {
    private static final Gson GSON = new Gson();

    @Override
    public void checkResponse(UriRequest request) throws Throwable {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        // resultType keeps generic arguments such as List<Item>. An empty or null body gives null.
        return GSON.fromJson(result, resultType);
    }
}
