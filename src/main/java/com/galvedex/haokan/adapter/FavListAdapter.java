/*
 * Shows favourite articles with image, title, date and source. Tapping a row opens
 * NewsDetailActivity with the article's id, url and title. The per-row delete and the delete-all
 * control both call the server through HttpRequest. On success, DeleteCallback tells
 * FavListActivity.instance to drop that article, or all of them when the article is null. The
 * first flag, fixed at construction, decides whether the delete-all control shows.
 */
package com.galvedex.haokan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.haokan.AppApplication;
import com.galvedex.haokan.R;
import com.galvedex.haokan.httpclient.HttpRequest;
import com.galvedex.haokan.httpclient.HttpRequestCallback;
import com.galvedex.haokan.ui.FavListActivity;
import com.galvedex.haokan.ui.NewsDetailActivity;
import com.galvedex.haokan.util.ToastUtil;
import com.galvedex.haokan.vo.Article;
import com.galvedex.haokan.vo.BaseVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 收藏列表适配器: the rows of one favourites page; the first page also offers delete-all.
 */
public class FavListAdapter extends BaseAdapter {
    private List<Article> favList;
    private Context mContext;
    /**
     * When true, every row this adapter draws shows the delete-all control; when false, it is
     * hidden with GONE.
     */
    private boolean first;
    /**
     * Month and day only, for example "03/07".
     */
    private SimpleDateFormat format = new SimpleDateFormat("MM/dd", Locale.CHINA);

    public FavListAdapter(Context context, boolean first) {
        this.mContext = context;
        this.first = first;
    }

    public void setFavList(List<Article> favList) {
        this.favList = favList;
    }

    @Override
    public int getCount() {
        // No list yet means an empty screen.
        return favList == null ? 0 : favList.size();
    }

    @Override
    public Object getItem(int position) {
        return favList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fav, null);
        }
        // Final so the listeners below can capture it. They are set again on each getView, so a
        // recycled view always acts for its current article.
        final Article article = favList.get(position);
        // For the date below, only the first ten characters of pubtime are used, read as seconds
        // since the epoch and multiplied by 1000 for Date. A 13-digit value is therefore cut to
        // whole seconds, and a value shorter than ten characters throws.
        ImageLoader.getInstance().displayImage(article.getImg(), (ImageView) convertView.findViewById(R.id.cat_icon),
                AppApplication.getOptions());
        ((TextView) convertView.findViewById(R.id.title)).setText(article.getTitle());
        ((TextView) convertView.findViewById(R.id.pubtime)).setText(
                format.format(new Date(Long.parseLong(article.getPubtime().substring(0, 10)) * 1000)));
        ((TextView) convertView.findViewById(R.id.source)).setText(article.getSource());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                intent.putExtra("id", article.getNewsid());
                intent.putExtra("url", article.getUrl());
                intent.putExtra("title", article.getTitle());
                // The context must be an Activity, because the transition call that follows casts
                // it.
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }
        });
        convertView.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes one article by its newsid, passing the code "2". The callback keeps this
                // article so only it leaves the screen.
                HttpRequest.collect(mContext, "", article.getNewsid(), "2", new DeleteCallback(article));
            }
        });
        View deleteAll = convertView.findViewById(R.id.deleteall);
        deleteAll.setVisibility(first ? View.VISIBLE : View.GONE);
        deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows "删除中..." while the request runs. The null article is how DeleteCallback
                // signals that everything was removed.
                HttpRequest.delStore(mContext, "删除中...", new DeleteCallback(null));
            }
        });
        return convertView;
    }

    /**
     * On the server's success the article (null for all) leaves the favourites screen.
     */
    private class DeleteCallback implements HttpRequestCallback<BaseVo> {
        /**
         * Null stands for the delete-all case.
         */
        private Article article;

        DeleteCallback(Article article) {
            this.article = article;
        }

        @Override
        public void onSuccess(BaseVo basevo) {
            // The server's message is shown whether or not the deletion worked.
            ToastUtil.showToastCenter(mContext, basevo.getVariables().getMsg());
            // Writing "1".equals keeps a missing success field from throwing; any value other than
            // "1" leaves the list as it is.
            if ("1".equals(basevo.getVariables().getSuccess())) {
                // Relies on the static FavListActivity.instance being set while this adapter is on
                // screen.
                FavListActivity.instance.delete(article);
            }
        }

        /**
         * Failures are silent: no toast, and the list is unchanged.
         */
        @Override
        public void onFailure(String message) {
        }
    }
}
