/*
 * Turns a list into ViewPager pages for a banner carousel: each BannerBean element becomes a
 * full-size network image added to the pager. A tap on a page logs an analytics event and opens a
 * screen chosen by the bean's forwardType. instantiateItem builds and attaches the page,
 * isViewFromObject matches it by identity, and destroyItem removes that same view, so the object
 * instantiateItem returns must be the page view itself. getIconResId gives an indicator the same
 * dot drawable for every page.
 */
package com.soldazo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralanex.finance.ldc.R;
import com.soldazo.activity.CurrentBaoDetailActivity;
import com.soldazo.activity.FundDetailActivity;
import com.soldazo.activity.InsuranceDetailActivity;
import com.soldazo.activity.PlatformDetailActivity;
import com.soldazo.activity.RiskActivity;
import com.soldazo.activity.SenceWebViewActivity;
import com.soldazo.activity.WebView3Activity;
import com.soldazo.app.App;
import com.soldazo.bean.BannerBean;
import com.soldazo.views.CostomSquareViewPager;
import com.soldazo.views.CustomNetworkImageView;
import com.soldazo.views.DispatchViewPager;
import com.soldazo.views.indicator.IconPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Generic over the element type, but only BannerBean elements get a page; for any other element
 * instantiateItem adds nothing and returns null.
 */
public class CommonPagerAdapter<T> extends PagerAdapter implements IconPagerAdapter {

    private Context context;
    private List<T> list;
    private int psClick = 0;


    public CommonPagerAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    /**
     * Removes the view that instantiateItem added; the object handed back by the pager is that
     * view, because pages are identified by reference.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // A page is its own key, matching the view that instantiateItem returns.
        return view == o;
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        View view = null;
        final T t = list.get(position);
        if (t instanceof BannerBean) {
            final BannerBean bean = (BannerBean) t;
            CustomNetworkImageView imageView = new CustomNetworkImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setDefaultImage(true);
            imageView.setImageUrl(bean.imgUrl, App.getInstance().mImageLoader);
            // The container is expected to be one of the two custom pagers; any container that is
            // not a CostomSquareViewPager must be a DispatchViewPager or the cast fails.
            if (container instanceof CostomSquareViewPager) {
                ((CostomSquareViewPager) container).addView(imageView);
            } else {
                ((DispatchViewPager) container).addView(imageView);
            }
            psClick = position;
            view = imageView;

            // The listener captures this page's bean and position, so each page opens its own
            // target.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty destUrl makes the tap do nothing for every forwardType, including
                    // the types that only use forwardId.
                    if (!TextUtils.isEmpty(bean.destUrl)) {
                        // Event ids are 1-based: the page at position 0 logs "banner_1", position
                        // 2 logs "banner_3".
                        MobclickAgent.onEvent(context, "banner_" + (position + 1));
                        // forwardType selects the target screen, forwardId is the id passed to it
                        String forwardType = bean.forwardType;
                        String forwardId = bean.forwardId;
                        String destUrl = bean.destUrl;
                        // Types 01 and 08 both open the web view with type "1" and the destination
                        // URL; types 03 to 07 ignore destUrl and pass forwardId under a key that
                        // differs by screen, and 02 passes no extras.
                        if("IMG_FORWARD_TYPE01".equals(forwardType) || "IMG_FORWARD_TYPE08".equals(forwardType)){
                            if (!TextUtils.isEmpty(destUrl)) {
                                Intent intent = new Intent(context, WebView3Activity.class);
                                intent.putExtra("type", "1");
                                intent.putExtra("pageUrl", destUrl);
                                context.startActivity(intent);
                            }
                        }else if ("IMG_FORWARD_TYPE02".equals(forwardType)) {
                            Intent intent = new Intent(context, RiskActivity.class);
                            context.startActivity(intent);
                        } else if ("IMG_FORWARD_TYPE03".equals(forwardType)) {
                            Intent intent = new Intent(context, SenceWebViewActivity.class);
                            intent.putExtra("id", forwardId);
                            context.startActivity(intent);
                        } else if ("IMG_FORWARD_TYPE04".equals(forwardType)) {
                            Intent intent = new Intent(context, FundDetailActivity.class);
                            intent.putExtra("fundCode", forwardId);
                            context.startActivity(intent);
                        } else if ("IMG_FORWARD_TYPE05".equals(forwardType)) {
                            Intent intent = new Intent(context, CurrentBaoDetailActivity.class);
                            intent.putExtra("id", forwardId);
                            context.startActivity(intent);
                        } else if ("IMG_FORWARD_TYPE06".equals(forwardType)) {
                            Intent intent = new Intent(context, PlatformDetailActivity.class);
                            intent.putExtra("platformId", forwardId);
                            context.startActivity(intent);
                        } else if ("IMG_FORWARD_TYPE07".equals(forwardType)) {
                            Intent intent = new Intent(context, InsuranceDetailActivity.class);
                            intent.putExtra("id", forwardId);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
        return view;
    }

    @Override
    public int getIconResId(int index) {
        // The index is ignored; every page gets the same dot drawable.
        return R.drawable.base_indicator_dots;
    }
}
