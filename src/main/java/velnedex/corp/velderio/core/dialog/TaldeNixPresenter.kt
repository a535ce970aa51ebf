/*
 * Runs a two-step feedback dialog: it starts in RATE_MY_APP, can move to ADDITIONAL, and keeps
 * selected tags from a configured list. Each change is pushed to the view through posted actions,
 * and local settings are cleared on attach and on submit.
 */
package velnedex.corp.velderio.core.dialog

import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext

open class TaldeNixPresenter constructor(context: ClientContext) : BasePresenter<TaldeNixView>(context) {
	private var mState: TaldeNixView.State = TaldeNixView.State.RATE_MY_APP
	/**
	 * Empty when app config or any nested part is missing.
	 */
	private val mTags: List<String> = mClientContext.appConfigManager.appConfig?.features?.taldeNix?.rmaTags?.toMutableList() ?: mutableListOf()
	private val mSelectedTags = mutableListOf<String>()
	
	fun submitFeedback() {
		mClientContext.localSettings.clearSession()
		postViewLockedAction {
			it.showConfirmation(mSelectedTags)
		}
	}
	
	fun setFeedbackEmpty(isFeedbackEmpty: Boolean) {
		postViewLockedAction {
			it.setFeedbackDescription(isFeedbackEmpty)
		}
	}
	
	/**
	 * Only RATE_MY_APP advances; in any other state the call just re-renders.
	 */
	fun advanceToAdditional() {
		if (mState == TaldeNixView.State.RATE_MY_APP) {
			mState = TaldeNixView.State.ADDITIONAL
		}
		postViewLockedAction {
			it.updateState(mState)
			it.showTags(mTags, mSelectedTags)
		}
	}
	
	fun setExpandedState(expanded: Boolean) {
		postViewLockedAction {
			it.setCloseIconVisible(expanded)
		}
	}
	
	/**
	 * A second tap on a tag removes it again.
	 */
	fun toggleTag(tag: String) {
		if (mSelectedTags.contains(tag)) {
			mSelectedTags.remove(tag)
		} else {
			mSelectedTags.add(tag)
		}
		postViewLockedAction {
			it.showTags(mTags, mSelectedTags)
		}
	}
	
	override fun onViewAttached(view: TaldeNixView) {
		super.onViewAttached(view)
		mClientContext.localSettings.clearUserSettings()
		view.updateState(mState)
		view.showTags(mTags, mSelectedTags)
	}
	
	override fun onViewReady(view: TaldeNixView) {
		super.onViewReady(view)
	}
}
