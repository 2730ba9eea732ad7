/*
 * Plain holder that ArticleParserJson fills field by field from the matching JSON keys. Each field
 * becomes "" when its key is missing, or stays null if the whole string fails to parse.
 * ArticlePresenter passes it unchanged to showArticle.
 */
package com.eldero.android.product.base.article.mvp;

/**
 * 一篇文章（infocontent.do）：正文 html 片段、标题、副标题、来源、时间（毫秒数字串）、分享链接；
 * 没有正文时 message 是服务器给出的原因
 */
public class ArticleEntity {
    private String title;
    /**
     * From the "titlesubtext" key.
     */
    private String titleSubText;
    private String source;
    /**
     * Kept as the server's text; nothing here converts it to a number or a date.
     */
    private String time;
    /**
     * Body fragment only; the page-level html reaches the view separately through showArticle.
     */
    private String content;
    /**
     * From the "downurl" key.
     */
    private String downUrl;
    /**
     * Only meaningful when content is empty.
     */
    private String message;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleSubText() {
        return titleSubText;
    }

    public void setTitleSubText(String titleSubText) {
        this.titleSubText = titleSubText;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
