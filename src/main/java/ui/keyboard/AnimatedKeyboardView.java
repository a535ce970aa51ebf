/*
 * A numeric keypad view that keeps its own KeyboardState and slides itself vertically between its
 * layout height and zero with an ObjectAnimator. While a slide runs, the state is OPENING or
 * CLOSING. When the slide ends, the state settles to OPENED or CLOSED and the presenter created
 * for this view is notified. A duration of zero skips the animation and settles at once. Touches
 * are intercepted in every state except OPENED, so the keys only respond once the keyboard is
 * fully open.
 */
package ui.keyboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.keyboard.KeyboardListener;
import velnedex.corp.velderio.core.keyboard.KeyboardView;
import velnedex.corp.velderio.core.keyboard.StakeKeyboard;

public class AnimatedKeyboardView
    extends BaseKeyboardView<StakeKeyboard<KeyboardView>> {

    /**
     * Starts CLOSED, so a freshly built keyboard swallows touches until something moves it to
     * OPENED.
     */
    public KeyboardState state = KeyboardState.CLOSED;

    public AnimatedKeyboardView(Context context) {
        super(context);
    }

    /**
     * Only a real change has any effect; setting the current state again notifies nobody, and
     * OPENING or CLOSING are stored without notifying the presenter.
     */
    public void setState(KeyboardState newState) {
        if (state != newState) {
            state = newState;

            StakeKeyboard<KeyboardView> presenter = this.presenter;
            if (presenter != null) {
                if (newState == KeyboardState.CLOSED) {
                    presenter.notifyClosed(this);
                } else if (newState == KeyboardState.OPENED) {
                    presenter.notifyOpened(this);
                }
            }
        }
    }

    @Override
    @Deprecated
    public void open(long duration, KeyboardTransitionListener listener) {
        animateClose(duration, listener, null);
    }

    @Deprecated
    public void animateClose(long duration, KeyboardTransitionListener transitionListener, KeyboardListener listener) {
        final AnimatedKeyboardView self = this;

        // A zero duration settles immediately without animating, but only when a presenter exists;
        // with no presenter the state is left as it was.
        if (0 == duration) {
            StakeKeyboard<KeyboardView> presenter = this.presenter;

            if (null != presenter) {
                state = KeyboardState.CLOSED;
                presenter.notifyClosed(this);

                if (null != listener) {
                    addKeyboardListener(listener);
                }
            }
            return;
        }

        state = KeyboardState.CLOSING;
        // The slide starts at translation 0 and ends at the layout height, pushing the view down
        // by its own height; getLayoutParams must be non-null here, and setLayoutParams in the
        // base class forces that height to the keyboard dimension, e.g. 600 px gives a slide from
        // 0 to 600.
        final ObjectAnimator translation =
            ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0, getLayoutParams().height);

        translation.setDuration(duration);
        translation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (null != transitionListener) {
                    transitionListener.onOpened();
                }

                final KeyboardTransitionListener listener = transitionListener;
                if (null != listener) {
                    // The progress callback is attached only once the animation has started and a
                    // transition listener was given; it receives the current translation in
                    // pixels, not a fraction.
                    translation.addUpdateListener(valueAnimator -> listener.onProgress((Float) valueAnimator.getAnimatedValue()));
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // State is set before any callback runs, so listeners that query getState see the
                // final value.
                state = KeyboardState.CLOSED;

                if (null != transitionListener) {
                    transitionListener.onClosed();
                }

                final StakeKeyboard<KeyboardView> presenter = self.presenter;
                if (null != presenter) {
                    presenter.notifyClosed(self);
                    // The keyboard listener is added only after the presenter has been told about
                    // the close, and not at all when there is no presenter.
                    if (null != listener) {
                        self.addKeyboardListener(listener);
                    }
                }
            }
        });
        translation.start();
    }

    @Deprecated
    public void animateOpen(long duration, KeyboardTransitionListener transitionListener) {
        // Unlike the zero-duration close, the state becomes OPENED even when there is no
        // presenter; only the notification depends on it.
        if (0 == duration) {
            state = KeyboardState.OPENED;
            final StakeKeyboard<KeyboardView> presenter = this.presenter;
            if (null != presenter) {
                presenter.notifyOpened(this);
            }
            return;
        }

        final AnimatedKeyboardView self = this;
        state = KeyboardState.OPENING;
        // Starts one layout height below its resting place and slides up to translation 0, the
        // reverse of the close slide.
        final ObjectAnimator translation =
            ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, getLayoutParams().height, 0);

        translation.setDuration(duration);
        translation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (null != transitionListener) {
                    transitionListener.onOpened();
                }

                final KeyboardTransitionListener listener = transitionListener;
                if (null != listener) {
                    translation.addUpdateListener(valueAnimator -> listener.onProgress((Float) valueAnimator.getAnimatedValue()));
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reaching OPENED here is what lets onInterceptTouchEvent pass touches through to
                // the keys again.
                state = KeyboardState.OPENED;

                if (null != transitionListener) {
                    transitionListener.onClosed();
                }

                final StakeKeyboard<KeyboardView> presenter = self.presenter;
                if (null != presenter) {
                    presenter.notifyOpened(self);
                }
            }
        });
        translation.start();
    }

    @Override
    public KeyboardState getState() {
        return state;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true steals every touch from the child keys while the keyboard is moving or
        // closed; only OPENED falls back to the GridLayout default.
        switch (state) {
            case OPENING:
            case CLOSING:
            case CLOSED:
                return true;
            case OPENED:
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public StakeKeyboard<KeyboardView> createPresenter(ClientContext clientContext) {
        // Called from BaseKeyboardView.init during construction, so each view gets its own
        // presenter bound to the shared client instance.
        return new StakeKeyboard<KeyboardView>(clientContext);
    }
}
