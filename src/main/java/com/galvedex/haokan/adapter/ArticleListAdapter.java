/*
 * Binds a list of articles to card rows that show an image, keyword tag, title, date and source,
 * plus share, save, like and dislike icons; rows for ad articles also get a banner view laid over
 * them. A long press stores the article's news id in positionFlag and rebinds the list, so only
 * the matching row shows its share mask; tapping the mask plays the hide animation and resets the
 * flag to -1. Save and like taps send a request through HttpRequest. On a success reply they
 * update both the icon and the Article's field, so a recycled row shows the same state when it is
 * bound again. setArticleList must be called before the list asks for its count.
 */
package com.galvedex.haokan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.haokan.AppApplication;
import com.galvedex.haokan.R;
import com.galvedex.haokan.httpclient.HttpRequest;
import com.galvedex.haokan.httpclient.HttpRequestCallback;
import com.galvedex.haokan.ui.NewsDetailActivity;
import com.galvedex.haokan.ui.ShareActivity;
import com.galvedex.haokan.util.DesityUtils;
import com.galvedex.haokan.util.ToastUtil;
import com.galvedex.haokan.vo.Article;
import com.galvedex.haokan.vo.BaseVo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class ArticleListAdapter extends BaseAdapter {
    /**
     * Set only through setArticleList. getCount and getView read it directly, so it must be
     * non-null before the adapter is attached.
     */
    private List<Article> articleList;
    private Context mContext;
    /**
     * Holds the news id of the row whose share mask is open, not that row's list position; -1
     * means no mask is open.
     */
    private int positionFlag = -1;
    private SimpleDateFormat format;
    private FrameLayout.LayoutParams lp;
    private Animation animationShow, animationHide;
    /**
     * Shared by every row. getView and the mask click swap the animation it plays, so the show and
     * hide animations both run through this one controller.
     */
    private LayoutAnimationController lal ;

    public ArticleListAdapter(Context context) {
        this.mContext = context;
        // Shows month and day only, with no year.
        format = new SimpleDateFormat("MM/dd", Locale.CHINA);
        animationShow = AnimationUtils.loadAnimation(context, R.anim.alpha_rorate_show_share);
        animationHide = AnimationUtils.loadAnimation(context, R.anim.alpha_rorate_hide_share);
        lal = new LayoutAnimationController(animationShow);
        lal.setDelay(0.0f);
    }

    public void setArticleList(List<Article> articleList) {
        this.articleList = articleList;
    }

    @Override
    public int getCount() {
        return articleList.size();
    }

    @Override
    public Object getItem(int id) {
        return articleList.get(id);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Both sizes come from the parent at bind time, and both are 0 if the list has not been
        // laid out yet.
        final int width = parent.getWidth();
        int height = parent.getHeight();
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.article_listview_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.cat_icon);
            holder.tag = (TextView) convertView.findViewById(R.id.cat_name);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.pubtime = (TextView) convertView.findViewById(R.id.pubtime);
            holder.source = (TextView) convertView.findViewById(R.id.source);
            holder.shareImg = (ImageView) convertView.findViewById(R.id.share_img);
            holder.collectImg = (ImageView) convertView.findViewById(R.id.collect_img);
            holder.zanImg = (ImageView) convertView.findViewById(R.id.zan_img);
            holder.unzanImg = (ImageView) convertView.findViewById(R.id.unzan_img);
            holder.mask = (ViewGroup) convertView.findViewById(R.id.share_mask);
           holder.splite = convertView.findViewById(R.id.splite);
            holder.background = convertView.findViewById(R.id.background);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Article article = articleList.get(position);
        // Rows are recycled, so every icon is set for this article.
        if ("1".equals(article.getStore())) {
            holder.collectImg.setImageResource(R.drawable.action_saved);
        } else {
            holder.collectImg.setImageResource(R.drawable.action_save_dark);
        }
        if("1".equals(article.getPracis())){
            holder.zanImg.setImageResource(R.drawable.action_like_active);
            holder.unzanImg.setImageResource(R.drawable.action_dislike_dark);
        }else if("2".equals(article.getPracis())){
            holder.zanImg.setImageResource(R.drawable.action_like_dark);
            holder.unzanImg.setImageResource(R.drawable.action_dislike_active);
        }else{
            holder.zanImg.setImageResource(R.drawable.action_like_dark);
            holder.unzanImg.setImageResource(R.drawable.action_dislike_dark);
        }
        // Resets the shared controller to the show animation, because an earlier mask tap may have
        // left it set to the hide animation.
        lal.setAnimation(animationShow);
        holder.mask.setLayoutAnimation(lal);
        // The choice follows the last article in the list, not this row's article. If that article
        // is not vertical, each image takes half the parent height minus a margin: for example, a
        // parent of 800 px and a margin of 8 px give (800 - 8) / 2 = 396 px. Otherwise the image
        // takes the full height. The adjusted height also goes into the image URL below.
        if (!articleList.get(articleList.size() - 1).isVertical()) {
            lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    (height - DesityUtils.dip2px(mContext, 4)) / 2);
            height = (height - DesityUtils.dip2px(mContext, 4)) / 2;
        } else {
            lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, height);
        }
        holder.imageView.setLayoutParams(lp);
        // Hidden first because the row may be recycled from one whose mask was open.
        holder.mask.setVisibility(View.GONE);
        // Integer.valueOf throws NumberFormatException if the news id is not numeric.
        if (positionFlag == Integer.valueOf(articleList.get(position).getNewsid())) {
            holder.mask.setVisibility(View.VISIBLE);
        }
        // The requested size goes in before the extension: for example, pic/a.jpg at 720 x 396
        // becomes pic/a_720_396.jpg. The URL must contain a dot, since lastIndexOf returns -1
        // otherwise and substring then throws. A null URL passes through unchanged.
        String imgUrl = article.getImg();
        if (imgUrl != null) {
            String imgExt = imgUrl.substring(imgUrl.lastIndexOf("."), imgUrl.length());
            imgUrl = imgUrl.substring(0, imgUrl.lastIndexOf("."));
            imgUrl = imgUrl + "_" + width + "_" + height + imgExt;
        }
        Log.v("rate", String.valueOf(imgUrl));
        ImageLoader.getInstance().displayImage(imgUrl, holder.imageView, AppApplication.getOptions());
        // A null or empty keyword hides the tag, so a recycled row does not keep the previous
        // row's text.
        if(article.getKeyword()==null||"".equals(article.getKeyword())){
            holder.tag.setVisibility(View.GONE);
        }else{
            holder.tag.setVisibility(View.VISIBLE);
            holder.tag.setText(article.getKeyword());
        }
        holder.title.setText(article.getTitle());
        // pubtime is read as a digit string whose first ten characters are Unix seconds: for
        // example, 1400000000123 becomes 1400000000, which is multiplied to 1400000000000 ms. A
        // shorter string throws StringIndexOutOfBoundsException, and a non-numeric one throws
        // NumberFormatException.
        String time = article.getPubtime().substring(0, 10);
        holder.pubtime.setText(format.format(new Date(Long.parseLong(time)*1000)));
        holder.source.setText(article.getSource());
        // The divider next to the source shows only when the article has a source.
        holder.splite.setVisibility(TextUtils.isEmpty(article.getSource())?View.GONE:View.VISIBLE);

        // A recycled row drops the banner of the ad it showed before; an ad row gets a new one.
        if (holder.adv != null) {
            ((ViewGroup)convertView).removeView(holder.adv);
            holder.adv.destroy();
            holder.adv = null;
        }
        if(article.isAd()){
            Log.v("debug","ad "+article.getTitle()+" "+article.getUrl());
            // The context is cast to Activity, so the adapter must be built with an Activity. The
            // banner is given a refresh interval of 30.
            BannerView adv = new BannerView((Activity) mContext, ADSize.BANNER, "YOUR_AD_APP_ID", "YOUR_AD_POS_ID");
            adv.setRefresh(30);
            adv.setADListener(new AbstractBannerADListener() {
                @SuppressLint("NewApi")
                @Override
                public void onNoAD(int arg0) {
                    Log.v("AD_DEMO", "BannerNoAD，eCode=" + arg0);
                }

                @Override
                public void onADReceiv() {
                    Log.v("AD_DEMO", "ONBannerReceive");
                }
            });

            adv.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            ((ViewGroup)convertView).addView(adv);
            // Kept in the holder so the next bind of this row can remove and destroy the banner.
            holder.adv = adv;
            adv.loadAD();
        }
            // Listeners are set again on every bind so they capture this position and article
            // rather than those of the row's earlier use.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MobclickAgent.onEvent(mContext, "mask");
                    // Stores the pressed article and rebinds the list so its mask appears.
                    // Returning true keeps the click listener from also receiving the event.
                    positionFlag = Integer.valueOf(articleList.get(position).getNewsid());
                    notifyDataSetChanged();
                    return true;
                }
            });
            // Opens the detail screen with the article's id, URL and title as extras, then
            // replaces the default transition with fade animations; this also requires an Activity
            // context.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "go NewsDetailActivity");
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    intent.putExtra("id", article.getNewsid());
                    intent.putExtra("url", article.getUrl());
                    intent.putExtra("title", article.getTitle());
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                }
            });
        holder.mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.v("debug", "click");
                // Hiding waits for the animation to end before it removes the mask and clears
                // positionFlag. The listener goes on the one shared hide animation, so each tap
                // replaces the previous listener.
                animationHide.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        v.setVisibility(View.GONE);
                        positionFlag = -1;
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                lal.setAnimation(animationHide);
                ((ViewGroup)v).setLayoutAnimation(lal);
                ((ViewGroup)v).startLayoutAnimation();
            }
        });
        // The share screen receives the article's summary as its content and the article URL as
        // its link.
        holder.shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "Share");
                Intent intent = new Intent(mContext, ShareActivity.class);
                intent.putExtra("title", article.getTitle());
                intent.putExtra("content", article.getSubsumary());
                intent.putExtra("contentUrl", article.getUrl());
                mContext.startActivity(intent);
            }
        });
        // Each listener gets the icon it activates and the opposite icon it darkens. Type "1" is
        // like and "2" is dislike, matching the pracis values read above.
        holder.zanImg.setOnClickListener(new LikeOrDisLikeClickListener(holder.zanImg,holder.unzanImg,
                article,"1",position));
        holder.unzanImg.setOnClickListener(new LikeOrDisLikeClickListener(holder.unzanImg,holder.zanImg,
                article,"2",position));
        holder.collectImg.setOnClickListener(new CollectClickListener(holder.collectImg, article));
        return convertView;
    }

    public int getPositionFlag() {
        return positionFlag;
    }

    public void setPositionFlag(int positionFlag) {
        this.positionFlag = positionFlag;
    }

    class ViewHolder {
        ImageView imageView;
        TextView  tag;
        TextView  title;
        TextView  pubtime;
        TextView  source;
        ImageView shareImg;
        ImageView collectImg;
        ImageView zanImg;
        ImageView unzanImg;
        ViewGroup mask;
        View background;
        View splite;
        BannerView adv;
    }

    // 计算图片宽高
    private int[] decideWH(float originw, float originh, float width, float height) {
        int[] result = new int[2];
        float originr = originh / originw;
        float rate = width / height;
        if (originr < rate) {
            result[0] = (int) originh;
            result[1] = (int) (originh / rate);
        } else {
            result[0] = (int) height;
            result[1] = (int) (height / rate);
        }
        return result;
    }

    /**
     * Sends a toggle: an article whose store value is "0" requests "1", and any other store value
     * requests "2".
     */
    private class CollectClickListener implements View.OnClickListener {
        private String collectFlag;
        private ImageView collectImg;
        private Article article;

        public CollectClickListener(ImageView collectImg, Article article) {
            this.collectImg = collectImg;
            this.article = article;
        }

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(mContext, "collect");
            if ("0".equals(article.getStore())) {
                collectFlag = "1";
            } else {
                collectFlag = "2";
            }
            final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_rorate_show_collect);
            HttpRequest.collect(mContext, "", article.getNewsid(), collectFlag, new HttpRequestCallback<BaseVo>() {
                @Override
                public void onSuccess(BaseVo basevo) {
                    // A reply with no message shows the generic failure text. Only success "1"
                    // flips the store flag and icon and plays the animation; any other reply just
                    // shows the server message. getVariables must be non-null, or this throws.
                    if (null == basevo.getVariables().getMsg()) {
                        ToastUtil.showToastCenter(mContext, R.string.collect_failure);
                    } else if ("1".equals(basevo.getVariables().getSuccess())) {
                        ToastUtil.showToastCenter(mContext, basevo.getVariables().getMsg());
                        Log.e("", "---store---" + article.getStore());
                        if ("0".equals(article.getStore())) {
                            article.setStore("1");
                            collectImg.setImageResource(R.drawable.action_saved);
                        } else {
                            article.setStore("0");
                            collectImg.setImageResource(R.drawable.action_save_dark);
                        }
                        collectImg.startAnimation(animation);
                    } else if (TextUtils.isEmpty(basevo.getVariables().getMsg())) {
                        ToastUtil.showToastCenter(mContext, basevo.getVariables().getMsg());
                    } else {
                        ToastUtil.showToastCenter(mContext, basevo.getVariables().getMsg());
                    }
                }

                @Override
                public void onFailure(String message) {

                }
            });
        }
    }

    /**
     * Sends type "1" or "2" for the article. Unlike the save listener it does not toggle, so
     * pressing an icon that is already active sends the same type again.
     */
    private class LikeOrDisLikeClickListener implements View.OnClickListener{
        private ImageView iv;
        private ImageView closeiv;
        private String type;
        private int position;
        private Article article;

        public LikeOrDisLikeClickListener(ImageView iv,ImageView closeiv,Article article, String type,int position) {
            this.iv = iv;
            this.article = article;
            this.type = type;
            this.position = position;
            this.closeiv = closeiv;
        }

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(mContext, "collect");
            final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_rorate_show_collect);
            HttpRequest.likeOrDislike(mContext, "处理中...", article.getNewsid(), type, new HttpRequestCallback<BaseVo>() {
                @Override
                public void onSuccess(BaseVo basevo) {
                    if (null == basevo.getVariables().getMsg()) {
                        ToastUtil.showToastCenter(mContext, R.string.collect_failure);
                    } else if ("1".equals(basevo.getVariables().getSuccess())) {
                        ToastUtil.showToastCenter(mContext, basevo.getVariables().getMsg());
                        if("1".equals(type)) {
                            iv.setImageResource(R.drawable.action_like_active);
                            closeiv.setImageResource(R.drawable.action_dislike_dark);
                            article.setPracis("1");
                        }else{
                            iv.setImageResource(R.drawable.action_dislike_active);
                            closeiv.setImageResource(R.drawable.action_like_dark);
                            article.setPracis("2");
                        }
                        iv.startAnimation(animation);
                    } else if (TextUtils.isEmpty(basevo.getVariables().getMsg())) {
                        ToastUtil.showToastCenter(mContext, basevo.getVariables().getMsg());
                    } else {
                        ToastUtil.showToastCenter(mContext, basevo.getVariables().getMsg());
                    }
                }
                // Failures are ignored, so the icons stay as they were.
                @Override
                public void onFailure(String message) {
                }
            });
        }
    }
}
