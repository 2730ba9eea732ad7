package com.eldero.android.product.base;

import android.app.Activity;
import android.content.Intent;

import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.jssdk.intent.TitleWebviewCheckFotData;
import com.eldero.android.product.base.photobrowse.activity.PhotoBrowseActivity;

/**
 * Opens a list item's screen by its infotype (the codes the list rows show as icons and the
 * article page reads):
 * <ul>
 * <li>"4" a picture set: PhotoBrowseActivity.intent(activity, entity), its pictures from pic.do;</li>
 * <li>"5" a link: a web container with the item's url;</li>
 * <li>"6" a video: ArticleActivity.intentArticle(activity, entity, "6", url, imageurl, from),
 * which puts the player over the text;</li>
 * <li>"7" a place: the LBS map at poilocation/address, or the street view when poitype is "3";</li>
 * <li>"8" and "9" a topic: the topic's list (ztid, zname);</li>
 * <li>"1", "2", "3", empty and any other: an article, ArticleActivity.intentArticle(activity,
 * entity, from); ArticleModel picks the page header style by "1", "2" or "3".</li>
 * </ul>
 * The place and topic screens are not in the build yet, so for now those taps open nothing;
 * each issue that brings a screen in adds its branch here.
 */
public class ListIntentMethod {

    public static void intentActivity(Activity activity, InfoListEntity.InfoEntity entity, String from) {
        // A null infotype becomes "", so it falls to the article branch instead of throwing.
        String type = entity.getInfoType() == null ? "" : entity.getInfoType();
        switch (type) {
            case "4":
                PhotoBrowseActivity.intent(activity, entity);
                break;
            case "5":
                Intent intent = new Intent(activity, TitleWebviewCheckFotData.class);
                // The receiving screen reads the extras by these key names; renaming one here
                // loses the value.
                intent.putExtra("webviewurl", entity.getUrl());
                intent.putExtra("cordovawebviewtitle", entity.getInfotitle());
                activity.startActivity(intent);
                break;
            case "7":
            case "8":
            case "9":
                break;
            case "6":
                // Video passes "6" with the url and cover image explicitly; other articles pass
                // only the entity and from.
                ArticleActivity.intentArticle(activity, entity, "6", entity.getUrl(), entity.getImageurl(), from);
                break;
            default:
                ArticleActivity.intentArticle(activity, entity, from);
                break;
        }
    }
}
