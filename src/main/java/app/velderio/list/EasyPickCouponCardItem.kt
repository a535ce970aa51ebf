/*
 * Renders a tappable coupon card with a looping background animation. A card tap goes through
 * onCouponCardClick to the data's onClick. The view holder starts the animation and keeps it
 * looping once per holder, so binding or rebinding an item neither starts nor stops it.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.core.data.ListItemEasyPickCouponCard

class EasyPickCouponCardItem(item: ListItemEasyPickCouponCard) : VelderioListItem<ListItemEasyPickCouponCard, EasyPickCouponCardItem.EasyPickCouponViewHolder>(item) {
    override fun getType(): ItemType {
        return ItemType.EASY_PICK_COUPON_CARD
    }

    override fun bindViewHolder(holder: EasyPickCouponViewHolder, position: Int, recyclerView: RecyclerView?) {
        holder.cardView.setOnClickListener { view: View? -> onCouponCardClick(this, view) }
    }

    /**
     * Both views are looked up when the holder is created. Bind only touches cardView, so the
     * animation state belongs to the holder, not to the item it shows.
     */
    class EasyPickCouponViewHolder(view: View, type: ItemType) : BaseViewHolder(view, type) {
        val cardView: View
        val animationView: LottieAnimationView

        init {
            cardView = view.findViewById(ResourceIds3.easy_pick_coupon_card)
            animationView = view.findViewById(ResourceIds3.bg_animation)
            // Starts the background animation again 4 seconds after it ends.
            animationView.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animationView.postDelayed({ animationView.playAnimation() }, 4000)
                }
            })
            // Starts the first run; every later run is posted by the end listener above.
            animationView.playAnimation()
        }
    }

    companion object {
        private fun onCouponCardClick(item: EasyPickCouponCardItem, view: View?) {
            item.item.onClick()
        }
    }
}
