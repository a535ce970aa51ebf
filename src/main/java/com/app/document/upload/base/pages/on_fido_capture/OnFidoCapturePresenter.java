/*
 * Drives the step shown after an external identity capture returns, turning its capture data into
 * an on-screen status and a navigation decision. On attach it reads the session from the view: an
 * ERROR session shows FAILED, and a COMPLETED one shows IN_PROGRESS and starts a background poll.
 * The poll creates a check from the session payload and asks for its result at a set interval. It
 * then reports whether the user's KYC status changed against the value saved before the check. A
 * changed status, from the poll or from the user-info listener, ends in finishPolling, which
 * navigates at most once. The status field persists across view re-attaches.
 */
package com.app.document.upload.base.pages.on_fido_capture;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.permission.CollectionUtils;
import fido.FidoLauncher;
import data.CaptureData;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.data.KycStatus;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.network.http.HttpException;
import velnedex.corp.velderio.core.tasks.AsyncTask;

import java.util.Objects;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import step.StepPresenter;

public class OnFidoCapturePresenter extends StepPresenter<OnFidoCaptureView> implements UserDataManager.UserInfoListener {

    @Nullable
    public CaptureData session;
    /**
     * Volatile because it is written on the UI side and read by the polling thread; a null value
     * acts as the signal that stops the loop in pollForResult.
     */
    @Nullable
    public volatile AsyncTask<Boolean> pollTask;
    @Nullable
    public OnFidoCaptureLayout.CaptureStatus status = null;

    /**
     * Never reset, so once the presenter has navigated away, later results from the poll or the
     * listener are ignored.
     */
    public final AtomicBoolean finishing = new AtomicBoolean(false);


    public OnFidoCapturePresenter(@NonNull ClientContext clientContext) {
        super(clientContext);
    }

    /**
     * Fetches fresh user info and passes true when its KYC status differs from kycStatus;
     * Objects.equals treats two nulls as equal, so null against null gives false. Null user info
     * throws instead of reporting, and in pollForResult that throw lands in the catch and becomes
     * false.
     */
    public final void verifyUserChanged(@Nullable KycStatus kycStatus,
                                   @NonNull CollectionUtils.ItemConsumer<Boolean> resultConsumer) throws HttpException {

        GatewayUserInfo userInfo = mClientContext.getUserDataManager().fetchAndApplyUserInfo(getPhaseTimer());
        if (userInfo != null) {
            KycStatus kycDataResponse = userInfo.getKycDataResponse();
            resultConsumer.accept(!Objects.equals(kycDataResponse, kycStatus));
        } else {
            throw new IllegalStateException("User changed during user info request");
        }
    }

    /**
     * newUserInfo is dereferenced without a check, so it must be non-null; a change with no
     * previous info, or with no running poll, is ignored.
     */
    @Override
    public void onUserInfoChanged(GatewayUserInfo oldUserInfo, GatewayUserInfo newUserInfo) {
        if (oldUserInfo != null) {
            KycStatus oldKycStatus = oldUserInfo.getKycDataResponse();
            KycStatus userKycStatus = newUserInfo.getKycDataResponse();
            if (!Objects.equals(userKycStatus, oldKycStatus) && pollTask != null) {
                finishPolling();
            }
        }
    }

    /**
     * The result reaches onResult from pollForResult inside the background work: true finishes the
     * step, false shows STATUS_NOT_CHANGED.
     */
    public final void startPolling() {

        AsyncTask<Boolean> task = new AsyncTask<Boolean>(mClientContext) {
            public final void onResult(@NonNull Boolean success) {

                if (success) {
                    finishPolling();
                } else {
                    setStatus(OnFidoCaptureLayout.CaptureStatus.STATUS_NOT_CHANGED);
                }
            }

            @Nullable
            @Override
            public Boolean doInBackground() {
                pollForResult(this::onResult);
                return true;
            }
        };

        // Assigned before start so the loop's first pollTask check sees the task and does not exit
        // at once.
        pollTask = task;
        task.start();
    }

    /**
     * The status may be null, which is passed through to the view unchanged.
     */
    public final void renderStatus(@NonNull OnFidoCaptureView view) {
        view.showCaptureStatus(status);
    }

    public void handleBackPressed() {
        // An errored capture returns to account verification instead of the previous step.
        if (session != null && session.status == FidoLauncher.Status.ERROR) {
            dialogNavigator.resetToAccountVerification();
        } else {
            // Define that on Fido process is canceled
            dialogNavigator.goBack();
        }
    }

    public final void finishPolling() {
        // compareAndSet lets exactly one caller through when the listener and the poll finish
        // together; clearing pollTask makes a running loop exit at its next check.
        if (finishing.compareAndSet(false, true)) {
            pollTask = null;
            dialogNavigator.resetToAccountVerification();
        }
    }

    @Override
    public void onViewAttached(@NonNull OnFidoCaptureView view) {
        super.onViewAttached(view);

        // A non-null status means an earlier attach already handled the session, so it is only
        // re-rendered and polling is not restarted.
        if (status != null) {
            view.showCaptureStatus(status);
        } else {
            session = view.getCaptureData();
            if (session != null) {
                switch (session.status) {
                    case ERROR:
                        setStatus(OnFidoCaptureLayout.CaptureStatus.FAILED);
                        break;
                    case COMPLETED:
                        setStatus(OnFidoCaptureLayout.CaptureStatus.IN_PROGRESS);
                        startPolling();
                        break;
                    default:
                        break;
                }
            }
        }
        // Registered on each attach and removed in onViewDetached, so KYC changes are only heard
        // while a view is attached.
        mClientContext.getUserDataManager().addUserInfoChangedListener(this);
    }

    @Override
    public void onViewDetached(OnFidoCaptureView onFidoCaptureView) {
        super.onViewDetached(onFidoCaptureView);
        mClientContext.getUserDataManager().removeUserInfoChangedListener(this);
    }

    /**
     * Interval and waiting period come from config in seconds, defaulting to 5 and 30 when no
     * config is loaded. With the defaults, results are requested near 0, 5, 10, 15, 20 and 25
     * seconds, about six calls, before the elapsed time reaches 30000 ms and the loop exits.
     */
    public void pollForResult(@NonNull CollectionUtils.ItemConsumer<Boolean> resultConsumer) {
        long duration = TimeUnit.SECONDS.toMillis(mClientContext.getAppConfigManager().getConfig() != null
                ? mClientContext.getAppConfigManager().getConfig().features.onFido.interval : 5);
        long timeout = TimeUnit.SECONDS.toMillis(mClientContext.getAppConfigManager().getConfig() != null
                ? mClientContext.getAppConfigManager().getConfig().features.onFido.waitingPeriod : 30);

        long startTimeStamp = System.currentTimeMillis();
        try {
            GatewayUserInfo userInfo = mClientContext.getUserDataManager().getUserInfo();
            // Saved before the check is created so the final comparison shows whether this check
            // changed the KYC status. A null session makes the next line throw, and that is
            // reported as false.
            KycStatus previousKycStatus = userInfo != null ? userInfo.getKycDataResponse() : null;
            String transactionId = mClientContext.getUserData().createCheck(session.payload);
            do {
                // Exits on timeout, or once finishPolling cleared pollTask or the task was
                // cancelled.
                if ((System.currentTimeMillis() - startTimeStamp) >= timeout || pollTask == null
                        || pollTask.getStatus() == AsyncTask.TaskStatus.CANCELLED) {
                    break;
                }

                String result = mClientContext.getUserData().getCheckResult(transactionId);
                // Case-insensitive match; SUCCESS still defers to the KYC comparison, FAIL reports
                // false, and any other value keeps polling.
                if (result.equalsIgnoreCase("SUCCESS")) {
                    verifyUserChanged(previousKycStatus, resultConsumer);
                    return;
                } else if (result.equalsIgnoreCase("FAIL")) {
                    resultConsumer.accept(false);
                    return;
                }

                // An interrupt here is caught below and reported as false.
                Thread.sleep(duration);
            } while (true);

            //Until this point request was completed by timeout or canceled
            if (pollTask != null && pollTask.getStatus() != AsyncTask.TaskStatus.CANCELLED) {
                // After a timeout the KYC status is still compared, since it may have changed
                // anyway; after cancellation or finishing nothing is reported.
                verifyUserChanged(previousKycStatus, resultConsumer);
            }
        } catch (Exception e) {
            // Any failure, including network errors and the null-user-info throw, shows
            // STATUS_NOT_CHANGED.
            resultConsumer.accept(false);
        }
    }

    /**
     * Called both during attach and from the polling thread; the value is stored first so a later
     * attach can re-render it, and the view update goes through postViewLockedAction.
     */
    public final void setStatus(@NonNull OnFidoCaptureLayout.CaptureStatus captureStatus) {
        status = captureStatus;
        postViewLockedAction(this::renderStatus);
    }
}
