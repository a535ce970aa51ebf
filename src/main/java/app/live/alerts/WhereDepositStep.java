/*
 * Tutorial step that points at the deposit button on lobby and bet browser pages, keyed
 * "WhereDeposit" and backed by a counting item. Besides the base conditions, it needs a busy login
 * manager, a positive balance tier and a count of at least 3. Each successful login while the
 * count is below 3 adds the current balance tier to the count.
 */
package app.live.alerts;

import app.tutorial.ItemHost;
import app.tutorial.CountingItem;
import app.tutorial.TutorialItem;

import android.content.Context;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.data.user.Balance;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.navigation.PageType;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;

public class WhereDepositStep extends TutorialStep<CountingItem> {
    public final Condition depositCondition;

    public WhereDepositStep(Context ctx, ObjectNode bundle, ItemHost.ChangeListener<TutorialItem> mgr) {
        super(ctx, new CountingItem("WhereDeposit", bundle, mgr),
                PageType.LOBBY, PageType.BET_BROWSER);
        // These public methods do not replace the base class's private helpers of the same names,
        // so the step ends up with all five conditions.
        addCondition(this::isNotLocked);
        depositCondition = this::hasNoOpenDialog;
        addCondition(depositCondition);
    }

    public final boolean isNotLocked() {
        return VelderioClient.getInstance().getLoginManager().isBusy()
                && getBalanceTier() > 0;
    }

    public final boolean hasNoOpenDialog() {
        return getData().getCount() >= 3;
    }

    @Override
    public CharSequence getSubtitle() {
        return getStringById(StringRes.tutorial_where_deposit_subtitle);
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public TutorialTargetFinder getExtras() {
        return new TutorialTargetFinder(ResourceIds3.deposit_button);
    }

    /**
     * Example with a threshold (the brand minimum stake) of 10: a cash of 5 gives 3, a cash of 0 gives 1, and a cash of 12
     * or no user info gives 0.
     */
    public final int getBalanceTier() {
        Balance balance = null;
        final UserDataManager manager = VelderioClient.getInstance().getUserDataManager();
        final GatewayUserInfo userInfo = manager.getUserInfo();
        if (userInfo != null) {
            balance = userInfo.getBalance();
        }
        if (balance != null) {
            final BigDecimal cash = balance.getCash();
            if (cash.compareTo(VelderioClient.getInstance().getBrandConfig().getSettings().getMinStake()) < 0) {
                if (cash.compareTo(BigDecimal.ZERO) > 0) {
                    return 3;
                }
                // Reached for zero or negative cash below the threshold; for example, cash of -2
                // with a threshold of 10 gives 1.
                return 1;
            }
        }
        return 0;
    }

    @Override
    public void onLoginSuccess(LoginManager.LoginMode loginMode, @NonNull LoginSession session) {
        // Example: a count of 0 with cash of 5 under a threshold of 10 adds 3, reaching the 3 that
        // depositCondition needs. Cash of 0 adds 1 per login, so three logins are needed.
        if (!depositCondition.isSatisfied()) {
            getData().addCount(getBalanceTier());
        }
        // Runs after the count update, so the attempt it schedules sees the new count.
        super.onLoginSuccess(loginMode, session);
    }
}
