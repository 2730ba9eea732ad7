/*
 * Fetches one article over HTTP and turns its parsed fields into a complete HTML page for a web
 * view. requestArticle builds the URL from the info entity's ids and parses the JSON answer with
 * ArticleParserJson. Only when the article body is non-empty does it hand the body to getContent,
 * which wraps it in one of four layouts picked by the entity's info type. getContent reads
 * mInfoEntity, so requestArticle must store the entity of the current answer there before calling
 * it. Titles and sources are HTML-escaped, the share text is JavaScript-escaped, and a closing
 * script makes every image report the full image list when tapped.
 */
package com.eldero.android.product.base.article.mvp;

import com.eldero.android.platform.utils.TimeConvertUtils;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.config.BaseConfig;
import com.eldero.android.product.config.BaseRequestUrl;

import java.util.Random;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ArticleModel {
    /**
     * Starts as an empty entity and is replaced by the request's entity on each answer with a
     * non-empty body; getContent reads its info type and resource name.
     */
    private InfoListEntity.InfoEntity mInfoEntity = new InfoListEntity.InfoEntity();

    /**
     * Sends an asynchronous GET and reports through callback: requestSuccessed with the entity and
     * finished HTML when the body is non-empty, otherwise requestFailed. A cancelled request calls
     * neither method, since onCancelled and onFinished are empty.
     */
    public void requestArticle(final InfoListEntity.InfoEntity infoEntity ,final ArticleContract.RequestDataCallback callback){
        String titleid = infoEntity.getInfoId();
        String resourceid = infoEntity.getResourceId();
        String url = BaseRequestUrl.getInstance().getUrlContent(titleid,resourceid);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String successJson) {
                ArticleParserJson contentParserJson = new ArticleParserJson();
                ArticleEntity articleEntity = contentParserJson.parserContent(successJson);
                String contentStr = articleEntity.getContent();
                // A null or empty body counts as failure, and the parser's message is passed on
                // instead of building a page.
                if(contentStr !=null && !"".equals(contentStr)){
                    // Stored on the instance when its own answer arrives, so getContent reads the
                    // info type and resource name of the request this answer belongs to.
                    mInfoEntity = infoEntity;
                    contentStr = getContent(contentStr,articleEntity);
                    callback.requestSuccessed(articleEntity,contentStr);
                }else{
                    callback.requestFailed(articleEntity.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                 // Every error maps to one fixed message; the throwable itself is not handed to
                 // the callback.
                 callback.requestFailed("获取数据异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Builds the page in three parts: a fixed head with viewport, the doZoom script and base
     * styles; a body chosen by info type; and a trailing image-click script. Every body branch
     * puts the article into a div with id zoom, which is the element doZoom resizes.
     */
    private String getContent(String content,ArticleEntity contentEntity){
        String infotype = mInfoEntity.getInfoType();
        // A missing info type falls back to "1", the default layout; any value other than 1, 2 and
        // 3 uses the last branch.
        if(infotype ==null || "".equals(infotype)){
            infotype = "1";
        }
        String contentstr = "";
        // The share text sits inside a single-quoted JavaScript string in the trailing script, so
        // it gets JavaScript escaping rather than HTML escaping.
        String picBrowseNeed = escapeJs(getShareInfo(contentEntity));
        // Title and source go into HTML text, so their markup characters are escaped; escapeHtml
        // keeps null as null, and the branches below replace a null source.
        String title = escapeHtml(contentEntity.getTitle());
        String source = escapeHtml(contentEntity.getSource());
        String time = contentEntity.getTime();
        // The time is read as a long before formatting; an empty or missing time leaves the date
        // area blank, and a non-numeric value makes Long.parseLong throw.
        if(time !=null && !"".equals(time)){
            time = TimeConvertUtils.formatDate2(Long.parseLong(time));
        }else{
            time = "";
        }
        // Head shared by all layouts; line height comes from BaseConfig and images are capped at
        // the page width.
        contentstr = contentstr + "<!DOCTYPE  html><head><meta name=" +
                "'viewport' content='width=device-width, minimum-scale=1.0, " +
                "maximum-scale=1.0, user-scalable=yes??target-densitydpi=" +
                " device-width'><meta charset=\"utf-8\"><script type=\"text/javascript\">function" +
                " doZoom(fontSize)" +
                "{ var divNode = document.getElementById('zoom');divNode.style.fontSize=fontSize;}</script><style type=\"text/css\">" +
                "body {padding:0px;margin: 0px;line-height: "+ BaseConfig.GOL_TEXT_LINEHEIGHT +
                ";font-family: KannadaSangamMN;font-color: #333333;word-wrap: break-word;overflow: auto;" +
                "background: #FFFFFF; text-indent: 0em;}img {border:1px solid #eee;height:auto;max-width" +
                ": 100%;width:expression(this.width > 100% ? '100%' : this.width+'px');}a {text-decoration:" +
                " none;}* {-webkit-tap-highlight-color: rgba(0,0,0,0);}</style></head>";
        //正文文章样式(默认样式)，
        if ( "1".equals(infotype)){
            // Layout 1 puts a coloured bar beside the title, then date and source on one line; an
            // empty source shows nothing after the date.
            if(source ==null || "".equals(source)){
                source = "";
            }
            contentstr = contentstr+"<body><br><table width=\"100%\" border=\"0\" " +
                    "cellpadding=\"0\" cellspacing=\"0\"><tr><td width=\"4\" valign=\"middle\" bgcolor=\""+
                    BaseConfig.COLOR_ONE+"\"></td><td valign=\"middle\"><div style=\"padding-left:"+
                    BaseConfig.GOL_ARTICAL_PADDINGSIZE+";padding-right:"+BaseConfig.GOL_ARTICAL_PADDINGSIZE+";font-size: "+
                    BaseConfig.GOL_ARTICAL_TITLE_FONTSIZE+";color: #333333;font-weight:bold\">"+
                    title+"</div></td></tr><tr><td width=\"4\"></td><td valign=\"middle\"><div style=\"padding:"+
                    BaseConfig.GOL_ARTICAL_PADDINGSIZE+";font-size: "+BaseConfig.GOL_ARTICAL_DATE_FONTSIZE+";color: #808080;\">"+
                    time+"&nbsp&nbsp"+source+"</div></td></tr></table>";
            // The body HTML is inserted unescaped, so its own markup renders as is.
            contentstr = contentstr+"<div id='zoom' style='color: #333333;position: relative;width: "+
                    "inherit;font-size: " + BaseConfig.GOL_ARTICALTEXT_M_FONTSIZE +
                    "; padding-right:" + BaseConfig.GOL_ARTICAL_PADDINGSIZE +"; padding-left: " +
                    BaseConfig.GOL_ARTICAL_PADDINGSIZE+"; position: relative;  width: " +
                    "inherit;'><p>" + content +
                    "</p> </div></body></html>";
            //头部加背景颜色-样式2
        }else if ("2".equals(infotype)){
            // Only layout 2 falls back to the stored info entity's resource name when the article
            // has no source, escaping it the same way.
            if(source ==null || "".equals(source)){
                source = escapeHtml(mInfoEntity.getResName());
            }
            // A thin bar and an absolutely positioned banner show the source on the left and the
            // time on the right; title and body are pushed down by top:45px to clear that banner.
            contentstr = contentstr  + "<body><table width='100%' border='0' cellspacing='0' "+
                    "cellpadding='1' height='4' bgcolor='"+BaseConfig.COLOR_TWO+"'><tr><td bgcolor='"+BaseConfig.COLOR_TWO+"' ></td></tr></table>";
            contentstr = contentstr +"<div style='background-color:"+BaseConfig.COLOR_TWO+"; position:absolute; left:"+
                    BaseConfig.GOL_ARTICAL_PADDINGSIZE+";top:0px; width:inherit; height:30px'><font style='padding:5px 10px; margin-left:0px; text-align:center;font-size: "+
                    BaseConfig.GOL_ARTICAL_DATE_FONTSIZE+";' color='#fff'>" +
                    source + "</font></div><div style='position:absolute; right:10px;top:0px ;width:inherit;height:30px'>" +
                    "<font align='right' style='margin-right:5px; " +
                    "font-size: "+BaseConfig.GOL_ARTICAL_DATE_FONTSIZE+"; " +
                    "color: #808080;'>"+time+"</font></div><div align='left' style='" +
                    "color: #333333;font-weight:bold;font-size: "+BaseConfig.GOL_ARTICAL_TITLE_FONTSIZE+";" +
                    " padding-right: "+BaseConfig.GOL_ARTICAL_PADDINGSIZE+"; padding-left: "+BaseConfig.GOL_ARTICAL_PADDINGSIZE+";top:45px;" +
                    " position: relative;  width: " +
                    "inherit;'>"
                    +title+"</div><div id='zoom' " +
                    "style='color: #333333;font-size: "+BaseConfig.GOL_ARTICALTEXT_M_FONTSIZE+"; " +
                    "padding-right: "+BaseConfig.GOL_ARTICAL_PADDINGSIZE+"; padding-left: "+BaseConfig.GOL_ARTICAL_PADDINGSIZE+";" +
                    "top:45px; position: relative;  width: inherit;'><p>"+content+"</p></div></body></html>";
        }else if("3".equals(infotype)){
            // Picks index 0 to 4 of BaseConfig.COLOR_THREE at random, so the header colour of
            // layout 3 can differ each time the same article is built.
            int p=new Random().nextInt(5);
            if(source ==null || "".equals(source)){
                source = "";
            }
            contentstr = contentstr + "<body><div style='background-color:"
                    +BaseConfig.COLOR_THREE[p] +";padding-top:35px;padding-bottom:30px;padding-left:"
                    + BaseConfig.GOL_ARTICAL_PADDINGSIZE +
                    ";padding-right:"+BaseConfig.GOL_ARTICAL_PADDINGSIZE+";color:white'>" +
                    "<div style='font-size: "+BaseConfig.GOL_ARTICAL_TITLE_FONTSIZE+";font-weight:bold;'>" +
                    title+"</div><div>" +
                    "<span style='font-size: "+BaseConfig.GOL_ARTICAL_DATE_FONTSIZE+";color:white;'>" +
                    time+ "</span><span>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;" +
                    "</span><span style='font-size:"+BaseConfig.GOL_ARTICAL_DATE_FONTSIZE+";" +
                    "color:white;'>"+source+"</span></div></div><div id='zoom' " +
                    "style='font-size: "+BaseConfig.GOL_ARTICALTEXT_M_FONTSIZE+"; " +
                    "padding-right:"+BaseConfig.GOL_ARTICAL_PADDINGSIZE+"; " +
                    "padding-left: "+BaseConfig.GOL_ARTICAL_PADDINGSIZE+";position: relative;" +
                    "width: inherit;'><p " +
                    "style='text-align:justify;text-justify:inter-ideograph;'>" +
                    content + "</p></div></body></html>";
            //正文文章样式,横线居中
        }else {
            // The fallback layout repeats layout 1's title table and then places a line image from
            // the app assets above the body.
            if(source ==null || "".equals(source)){
                source = "";
            }
            contentstr = contentstr  + "<body><br><table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td width=\"4\" valign=\"middle\" bgcolor=\""
                    +BaseConfig.COLOR_ONE
                    +"\"></td><td valign=\"middle\"><div " +
"style=\"padding-left:"+BaseConfig.GOL_ARTICAL_PADDINGSIZE+";padding-right:"+BaseConfig.GOL_ARTICAL_PADDINGSIZE+";font-size: "+BaseConfig.GOL_ARTICAL_TITLE_FONTSIZE+";" +
                    "color: #333333;font-weight:bold;\">"+title+"</div></td></tr><tr>" +
                    "<td width=\"4\"></td><td valign=\"middle\"><div " +
                    "style=\"padding:"+BaseConfig.GOL_ARTICAL_PADDINGSIZE+";font-size: "+BaseConfig.GOL_ARTICAL_DATE_FONTSIZE+";color: #808080;\">"+time+"&nbsp&nbsp"+source+"</div></td></tr></table>";
            contentstr = contentstr +
                    "<center style='padding-right: "+BaseConfig.GOL_ARTICAL_PADDINGSIZE+"; padding-left: "+BaseConfig.GOL_ARTICAL_PADDINGSIZE+";'>" +
                    "<input style=\"width:100%; outline: none;BORDER-BOTTOM: 0px; BORDER-LEFT: 0px;BORDER-TOP: 0px; BORDER-RIGHT: 0px\" " +
                    "type=\"image\" src=\"file:///android_asset/images/line.png\" /></center><div id='zoom' " +
                    "style='color: #333333;position: relative;width: " +
                    "inherit;font-size: " + BaseConfig.GOL_ARTICALTEXT_M_FONTSIZE +
                    "; padding-right:" + BaseConfig.GOL_ARTICAL_PADDINGSIZE +"; padding-left: " + BaseConfig.GOL_ARTICAL_PADDINGSIZE+"; position: relative;  width: " +
                    "inherit;'><p>" + content +
                    "</p></div></body></html>";
        }
        contentstr+= "<script type=\"text/javascript\">var picBrowseNeed = '" + picBrowseNeed+ "';var list = '';" +
                "var images = document.getElementsByTagName(\"img\");for (var k = 0; k " +
                "< images.length; k++){list = list + images[k].src+';';}c();" +
                "function c(){" +
                "for (var j = 0; j < images.length; j++){images[j].onclick = function " +
                "test() {document.location = 'js://webview?arg1='+list+'&arg2='+this.src" +
                "+'&arg3='+picBrowseNeed;}}}</script>";
        return contentstr;
    }

    /**
     * Replaces the five HTML-special characters with entities, e.g. Tom & "Jerry" becomes Tom
     * &amp; &quot;Jerry&quot;; other characters are copied and null stays null.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Escapes text to sit between single quotes inside an inline script: backslash and both quotes
     * get a backslash, e.g. it's becomes it\'s, and line breaks become \n and \r; null stays null.
     */
    private static String escapeJs(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                case '&': sb.append("\\u0026"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // U+2028 and U+2029 count as line terminators in older JavaScript string literals,
                // so they are escaped like newlines.
                case 0x2028: sb.append("\\u2028"); break;
                case 0x2029: sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Joins subtitle and title as subtitle;title, e.g. Intro and News give Intro;News;
     * StringBuffer.append writes a null part as the text null.
     */
    private String getShareInfo(ArticleEntity entity) {
        StringBuffer buffer = new StringBuffer();
        String title = entity.getTitle();
        String subContent = entity.getTitleSubText();
        buffer.append(subContent);
        buffer.append(";");
        buffer.append(title);
        return String.valueOf(buffer);
    }
}
