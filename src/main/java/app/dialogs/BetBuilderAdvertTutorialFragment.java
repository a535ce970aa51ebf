/*
 * Runs a full-screen, three-page tutorial pager with a dot indicator and skip, next and back
 * buttons. onViewCreated wires the adapter from createAdvertAdapter into the pager view, then
 * registers the fragment as click listener for the three buttons. A page-change listener relabels
 * the next button, so the label tracks the page whether the user swipes or taps. Next and back,
 * like the system back in onBackRequested, move one page at a time and close the page once they
 * pass the first or last page. Skip is the only action handed to the presenter.
 */
package app.dialogs;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;

import tutorial.BetBuilderAdvertTutorialPresenter;
import tutorial.BetBuilderAdvertTutorialView;

import velnedex.corp.velderio.client.ColorRes;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.view.ViewPagerIndicator;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.navigation.PageType;

import resources.ResourceUtils;

public class BetBuilderAdvertTutorialFragment extends BaseFragment<BetBuilderAdvertTutorialPresenter, BetBuilderAdvertTutorialView> implements BetBuilderAdvertTutorialView {

    public View skipButton;
    public ViewPagerIndicator pageIndicator;
    public TextView nextButton;
    public PagerAdapter advertPagerAdapter;
    public TextView backButton;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResources.fragment_bet_builder_advert_tutorial, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Even with a null listener, setOnClickListener marks the root clickable, so taps on empty
        // parts of this full-screen page are consumed here instead of reaching views beneath it.
        View parentView = view.findViewById(ResourceIds3.bet_builder_tutorial_root);
        parentView.setOnClickListener(null);

        // Although typed as an indicator, this view is also the pager: it takes the adapter, the
        // current item and the page-change listener.
        pageIndicator = view.findViewById(ResourceIds3.bet_builder_tutorial_pager);

        advertPagerAdapter = createAdvertAdapter();
        pageIndicator.setIndicatorDrawableBackground(0);
        pageIndicator.setIndicatorSelectedColor(ResourceUtils.getColor(view.getContext(), ColorRes.indicator_selected));
        pageIndicator.setIndicatorUnSelectedColor(ResourceUtils.getColor(view.getContext(), ColorRes.indicator_unselected));

        // The adapter must be set before setCurrentItem and attachTo, since both depend on its
        // page count.
        pageIndicator.setAdapter(advertPagerAdapter);

        // Page 0 is selected before the page-change listener is registered, so the first label of
        // the next button comes from the layout, not from that listener.
        pageIndicator.setCurrentItem(0);
        ViewGroup indicatorRoot = view.findViewById(ResourceIds3.bet_builder_tutorial_indicators);
        pageIndicator.attachTo(indicatorRoot);

        skipButton = view.findViewById(ResourceIds3.bet_builder_tutorial_skip);
        // The fragment itself is the listener for all three buttons; onViewClicked tells them
        // apart by comparing view references.
        skipButton.setOnClickListener(this);

        nextButton = view.findViewById(ResourceIds3.bet_builder_tutorial_next);
        nextButton.setOnClickListener(this);

        backButton = view.findViewById(ResourceIds3.bet_builder_tutorial_back);
        backButton.setOnClickListener(this);

        pageIndicator.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, position 2 is the last one, so only there does the button read
                // as finish.
                if (position == advertPagerAdapter.getCount() - 1) {
                    nextButton.setText(StringRes.bet_builder_advert_finish);
                } else {
                    nextButton.setText(StringRes.bet_builder_advert_next);
                }
            }
        });

    }

    @Override
    public PageType getType() {
        return PageType.BET_BUILDER_ADVERT_TUTORIAL;
    }

    @NonNull
    @Override
    public BetBuilderAdvertTutorialView getPresenterView() {
        return this;
    }

    @NonNull
    @Override
    public BetBuilderAdvertTutorialPresenter createPresenter(ClientContext clientContext) {
        return new BetBuilderAdvertTutorialPresenter(clientContext);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * Builds an adapter with a fixed count of three, each page built from the same layout and
     * filled from fixed title, description and animation resources.
     */
    public final PagerAdapter createAdvertAdapter() {
        return new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The cast requires the page layout's root to be a NestedScrollView; any other
                // root type would throw here when a page is destroyed.
                container.removeView((NestedScrollView) object);
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so identity is
                // the correct match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                // Inflating with a null parent drops the layout root's params, which is why
                // explicit params are passed to addView below.
                View pageView = LayoutInflater.from(container.getContext()).inflate(ViewResources.item_bet_builder_advert_page, null);

                int titleStringRes = 0;
                int descriptionStringRes = 0;
                String animationAssetFileName = "";

                if (position == 0) {
                    titleStringRes = StringRes.bet_builder_advert_title_1;
                    descriptionStringRes = StringRes.bet_builder_advert_description_1;
                    animationAssetFileName = "bet_builder_advert_animation_1.json";
                } else if (position == 1) {
                    titleStringRes = StringRes.bet_builder_advert_title_2;
                    descriptionStringRes = StringRes.bet_builder_advert_description_2;
                    animationAssetFileName = "bet_builder_advert_animation_2.json";
                } else {
                    titleStringRes = StringRes.bet_builder_advert_title_3;
                    descriptionStringRes = StringRes.bet_builder_advert_description_3;
                    animationAssetFileName = "bet_builder_advert_animation_3.json";
                }

                LottieAnimationView animationView = pageView.findViewById(ResourceIds3.bet_builder_advert_animation);
                animationView.setAnimation(animationAssetFileName);

                TextView textView = pageView.findViewById(ResourceIds3.bet_builder_advert_title);
                textView.setText(titleStringRes);

                textView = pageView.findViewById(ResourceIds3.bet_builder_advert_description);
                textView.setText(descriptionStringRes);

                // Width fills the pager, height wraps the content, and the same view is returned
                // as the page key.
                container.addView(pageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return pageView;
            }
        };
    }

    @Override
    public boolean onBackRequested() {
        // Always returns true, so the system back is consumed: from page 2 it goes to 1, from 1 to
        // 0, and only on page 0 does it close the page.
        if (pageIndicator.getCurrentItem() > 0) {
            pageIndicator.setCurrentItem(pageIndicator.getCurrentItem() - 1);
        } else {
            closePage();
        }
        return true;
    }

    @Override
    public void onViewClicked(View view) {
        super.onViewClicked(view);

        if (view == skipButton) {
            // Skip goes through the presenter rather than calling closePage directly.
            presenter.onSkip(getPresenterView());
        } else if (view == nextButton) {
            // On page 2 of 3 this closes the page; on pages 0 and 1 it advances by one, and the
            // page-change listener then updates the label.
            if (pageIndicator.getCurrentItem() == advertPagerAdapter.getCount() - 1) {
                closePage();
            } else {
                pageIndicator.setCurrentItem(pageIndicator.getCurrentItem() + 1);
            }
        } else if (view == backButton) {
            // Same steps as onBackRequested: one page back, or close on the first page.
            if (pageIndicator.getCurrentItem() > 0) {
                pageIndicator.setCurrentItem(pageIndicator.getCurrentItem() - 1);
            } else {
                closePage();
            }
        }
    }

    @Override
    public Animator createEnterAnimator() {
        AnimatorSet set = new AnimatorSet();
        // Fades in while scaling from 70% to full size, all three animators in parallel over 200
        // ms.
        set.playTogether(ObjectAnimator.ofFloat(rootView, View.ALPHA, 0, 1),
                ObjectAnimator.ofFloat(rootView, View.SCALE_X, 0.7f, 1),
                ObjectAnimator.ofFloat(rootView, View.SCALE_Y, 0.7f, 1));
        set.setDuration(200L);
        return set;
    }

    @Override
    public Animator createExitAnimator() {
        // A null result means no exit animation; otherwise the enter animation runs in reverse,
        // shrinking to 70% while fading out.
        if (!canAnimateOut()) return null;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(rootView, View.ALPHA, 1, 0),
                ObjectAnimator.ofFloat(rootView, View.SCALE_X, 1, 0.7f),
                ObjectAnimator.ofFloat(rootView, View.SCALE_Y, 1, 0.7f));
        set.setDuration(200L);
        return set;
    }
}
