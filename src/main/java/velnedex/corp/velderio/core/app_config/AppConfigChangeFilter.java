/*
 * Decides, per listener, whether a move from one app config to the next should be reported.
 * AppConfigManager stores one filter per listener and asks it before each callback. Each factory
 * returns a fresh anonymous instance, and every one of them treats a null prev (no earlier config)
 * as a change.
 */
package velnedex.corp.velderio.core.app_config;

import app.permission.ObjectUtils;
import velnedex.corp.velderio.core.bean.AppConfig;

public abstract class AppConfigChangeFilter {
    public abstract boolean shouldNotify(AppConfig prev, AppConfig next);

    public static AppConfigChangeFilter notEqualFilter() {
        return new AppConfigChangeFilter() {
            @Override
            public boolean shouldNotify(AppConfig prev, AppConfig next) {
                // Relies on AppConfig.equals, so only the fields that method compares count as a
                // change.
                return prev == null || !prev.equals(next);
            }
        };
    }

    public static AppConfigChangeFilter alwaysFilter() {
        return new AppConfigChangeFilter() {
            @Override
            public boolean shouldNotify(AppConfig prev, AppConfig next) {
                return true;
            }
        };
    }

    public static AppConfigChangeFilter featureTogglesFilter() {
        return new AppConfigChangeFilter() {
            @Override
            public boolean shouldNotify(AppConfig prev, AppConfig next) {
                // Once prev is non-null, next is dereferenced, so next must not be null here.
                return (prev == null) || !ObjectUtils.equal(prev.featureToggles, next.featureToggles);
            }
        };
    }

    public static AppConfigChangeFilter statisticsFilter() {
        return new AppConfigChangeFilter() {
            @Override
            public boolean shouldNotify(AppConfig prev, AppConfig next) {
                // Only the two statistics sections under features are compared. When prev is set,
                // both configs need non-null features and non-null sections.
                return (prev == null) ||
                        !prev.features.statisticsSection.equals(next.features.statisticsSection) ||
                        !prev.features.mevStatisticsSection.equals(next.features.mevStatisticsSection);
            }
        };
    }

}
