/*
 * Loads a bet code through the user data bean loader and shows it with a deep link built from the
 * brand's deep link key. The load uses the request given, or a new JalvedorRequest built from the
 * client context. The code is kept in mBetCode, so binding a view again shows it without a second
 * load. The share buttons do nothing until onShortLinkReady has stored a short link. After that,
 * each button opens its share URL with the encoded short link appended, then returns the view to
 * its ready state.
 */
package velnedex.corp.velderio.core.dialog;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.JalvedorRequest;
import velnedex.corp.velderio.core.navigation.DeepLink;
import velnedex.corp.velderio.core.tasks.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Share pop-up of bets (the slip's unless it is given others): asks the gateway for their bet code,
 * shows it, and has a short link made for it that the share buttons send.
 */
public class BetCodeSharePresenter extends TextDialogPresenter<DeepLinkDialogView> {

    /**
     * Each constant pairs an app package with the URL prefix that onShareOptionSelected appends
     * the encoded short link to.
     */
    public enum ShareButtonType {
        WHATS_UP("com.whatsapp", "https://wa.me/?text="),
        TELEGRAM("org.telegram.messenger", "https://t.me/share/url?url="),
        SHARE_X("com.twitter.android", "https://twitter.com/intent/tweet?text="),
        SHARE_BY_SMS(null, "sms:?body="),
        SHARE_BY_EMAIL(null, "mailto:?body=");

        /**
         * The app the button needs; null for the buttons every device can serve.
         */
        public final String packageName;
        private final String shareUrl;

        ShareButtonType(String packageName, String shareUrl) {
            this.packageName = packageName;
            this.shareUrl = shareUrl;
        }
    }

    private final JalvedorRequest mRequest;
    private String mBetCode;
    private String mShortLink;

    public BetCodeSharePresenter(ClientContext clientContext, String title, String description, JalvedorRequest request) {
        super(clientContext, title, description);
        mRequest = request;
    }

    public String getBetCode() {
        return mBetCode;
    }

    public String getShortLink() {
        return mShortLink;
    }

    @Override
    public void onViewBound(DeepLinkDialogView view) {
        super.onViewBound(view);
        // A code from an earlier bind is shown again at once instead of being requested anew.
        if (mBetCode != null) {
            onBetCodeCreated(mBetCode);
            return;
        }
        mClientContext.getUserData().loadBeanAsync(mRequest != null ? mRequest : new JalvedorRequest(mClientContext, true))
                .withListener(new AsyncTask.TaskListener<String>() {
                    @Override
                    public void onResult(AsyncTask.TaskStatus status, String betCode) {
                        onBetCodeCreated(betCode);
                    }

                    @Override
                    public void onError(AsyncTask.TaskStatus status, Exception e) {
                        // On failure no code is stored, so the next bind tries the load again; the
                        // view only returns to its ready state.
                        postViewLockedAction(BetCodeSharePresenter.this::onViewReady);
                    }
                }).start();
    }

    public final void onBetCodeCreated(String betCode) {
        mBetCode = betCode;
        postViewLockedAction(view -> {
            view.showBetCode(betCode);
            // For example, with the key "app" and the code "AB 1", the link ends in "?id=AB+1",
            // because URLEncoder turns a space into a plus sign.
            String deepLink = mClientContext.getBrandConfig().getDeepLinkConfig().getKey() + "://"
                    + DeepLink.ADD_TO_JALVEDOR.mValue + "?id=" + encode(betCode);
            view.showDeepLink(deepLink, deepLink, new DeepLinkShareListener(this));
        });
    }

    public void onShortLinkReady(String shortLink) {
        mShortLink = shortLink;
    }

    public void onShareOptionSelected(ShareButtonType type) {
        // Nothing to send until the short link is made.
        if (mShortLink == null) {
            return;
        }
        postViewLockedAction(view -> {
            view.getNavigation().openExternally(type.shareUrl + encode(mShortLink));
            onViewReady(view);
        });
    }

    public void onBetCodeCopied() {
        postViewLockedAction(this::onViewReady);
    }

    public void onShortLinkCopied() {
        postViewLockedAction(this::onViewReady);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // On an UnsupportedEncodingException the value is returned unencoded.
            return value;
        }
    }
}
