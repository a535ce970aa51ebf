/*
 * Sets up the view-based page fragment: it fills in or removes a get-started panel inside the
 * fragment's container, and it picks a custom page header. The header depends on the page
 * description, either a favourites content type or the easy-picks page type. The panel is looked
 * up by id each time, so filling it in reuses an existing panel and removing it lets the next call
 * inflate a new one. onDestroyView removes the panel before the base teardown runs.
 */
package app.valtaren

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.lobby.DensityUtils
import app.tabs.HeaderView.HeaderAction
import resources.ResourceUtils
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenNewContract
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageView
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPresenter

class MiriRaFragment : ValtaRenFragment<ValtaRenPresenter<ValtaRenNewContract>, ValtaRenNewContract>(),
    ValtaRenPageView {
    @SuppressLint("SetTextI18n")
    override fun setGetStartedCallback(getStartedCallback: () -> Unit) {
        view?.findViewById<ViewGroup>(ResourceIds3.getStartedContainer)?.let { view ->
            // Inflate the get-started panel only if it is not shown yet.
            val getStartedView = view.findViewById<View>(ResourceIds3.getStartedView)
                ?: LayoutInflater.from(view.context)
                    .inflate(ViewResources.getStartedLayout, view, false)
                    .also { view.addView(it) }
            getStartedView.findViewById<View>(ResourceIds3.getStartedButton).setOnClickListener {
                getStartedCallback()
            }
            val stepOne = view.context.getString(StringRes.getStartedStepOne)
            // Each step string is cut at its placeholder, and only the first two pieces are used,
            // for the start and end views. With no placeholder, split returns the whole string as
            // one piece, so parts[0] always exists and the end text becomes empty. For example,
            // "Tap {lsbetLogo} now" gives "2. Tap " and " now".
            val parts = stepOne.split("{lsLogo}")
            view.findViewById<TextView>(ResourceIds3.stepOneStart).text = "1." + parts[0]
            view.findViewById<TextView>(ResourceIds3.stepOneEnd).text = parts.getOrElse(1) { "" }

            val stepTwo = view.context.getString(StringRes.getStartedStepTwo)
            val parts2 = stepTwo.split("{lsbetLogo}")
            view.findViewById<TextView>(ResourceIds3.stepTwoStart).text = "2. " + parts2[0]
            view.findViewById<TextView>(ResourceIds3.stepTwoEnd).text = parts2.getOrElse(1) { "" }

            val stepThree = view.context.getString(StringRes.getStartedStepThree)
            val parts3 = stepThree.split("{star}")
            view.findViewById<TextView>(ResourceIds3.stepThreeStart).text = "3. " + parts3[0]
            view.findViewById<TextView>(ResourceIds3.stepThreeEnd).text = parts3.getOrElse(1) { "" }

            // Step four has no placeholder, so it only gets its number prefix.
            view.findViewById<TextView>(ResourceIds3.stepFour).text =
                "4. " + view.context.getString(StringRes.getStartedStepFour)
        }
    }

    /**
     * Detaches the get-started panel from its parent. It does nothing when the fragment has no
     * view or the panel was never inflated.
     */
    override fun showGetStarted() {
        view?.findViewById<View?>(ResourceIds3.getStartedView)?.let { view ->
            (view.parent as ViewGroup).removeView(view)
        }
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView, while view still returns the fragment's root, so the
        // panel can be found and detached.
        showGetStarted()

        super.onDestroyView()
    }

    override fun createHeaderView(): MainFragmentHeaderView {
        // The favourites check comes first. A description with coupon_content_type
        // "USER_FAVOURITES" and page type COUPON_EASY_PICKS therefore gets the favourites header.
        // Every other page gets the base header.
        when {
            "USER_FAVOURITES" == description.getText("coupon_content_type") -> {
                return UserFavouritesHeaderView(requireActivity())
            }

            description.pageType == ValtaRenPageType.COUPON_EASY_PICKS -> {
                return EasyPicksHeaderView(requireActivity())
            }

            else -> {
                return super.createHeaderView()
            }
        }
    }

    /**
     * Swaps the default title for a 54dp logo next to a column with a bold 18sp title and a 12sp
     * single-line subtitle, over its own background.
     */
    class EasyPicksHeaderView(context: Context) : MainFragmentHeaderView(context) {
        init {
            // Clears the default title children before adding the logo and the text column.
            titleContainer.removeAllViews()
            // Wrap-content height lets the container grow to the 54dp logo. With clipChildren off,
            // children may draw outside the container's bounds.
            titleContainer.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            titleContainer.clipChildren = false
            titleContainer.addView(ImageView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(
                        context, 54f
                    )
                )
                // With a fixed height and wrap-content width, adjustViewBounds sizes the width
                // from the image's aspect ratio.
                adjustViewBounds = true
                setImageResource(ResourceIdsSecondary.easyPicksLogo)
            })
            titleContainer.addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                val textColor: Int = ResourceUtils.getColor(
                    context, ResourceIds2.headerTextColor
                )
                addView(BaseTextView(context).apply {
                    text = context.getString(StringRes.easyPicksTitle)
                    setTextColor(textColor)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    setTypeface(typeface, Typeface.BOLD)
                })
                // The subtitle stays on one line and is cut with an ellipsis, with 4dp of right
                // padding before the edge.
                addView(BaseTextView(context).apply {
                    text = context.getString(StringRes.easyPicksSubtitle)
                    alpha = 0.85f
                    isSingleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    setPadding(0, 0, DensityUtils.dpToPx(context, 4f), 0)
                    setTextColor(textColor)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                })
            })
            (titleContainer.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = 0
            setBackgroundResource(ResourceIdsSecondary.easyPicksBackground)
        }

        /**
         * Runs after the base setup, so for the back icon the zero right margin and zero padding
         * override whatever super applied. Other icons keep the base layout.
         */
        override fun onIconAdded(icon: HeaderAction, view: View) {
            super.onIconAdded(icon, view)
            if (icon == HeaderAction.BACK) {
                (view.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = 0
                view.setPadding(0, 0, 0, 0)
            }
        }
    }

    /**
     * Shows the favourites logo at 16dp high as the first child of the title row, followed by the
     * favourites title, and adds a my-account icon.
     */
    class UserFavouritesHeaderView(context: Context) : MainFragmentHeaderView(context) {
        init {
            logoView.setImageResource(ResourceIdsSecondary.userFavouritesLogo)
            logoView.visibility = View.VISIBLE
            logoView.adjustViewBounds = true
            (logoView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                height = DensityUtils.dpToPx(context, 16f)
                leftMargin = 0
                bottomMargin = DensityUtils.dpToPx(context, 1f)
                rightMargin = DensityUtils.dpToPx(context, 4f)
            }
            // A view can have only one parent, so the logo is removed before being re-added at
            // index 0, which puts it ahead of the title text.
            titleContainer.removeView(logoView)
            titleContainer.addView(logoView, 0)
            titleView.text = context.getString(StringRes.userFavouritesTitle)
            addIcon(HeaderAction.MY_ACCOUNT)
        }
    }
}
