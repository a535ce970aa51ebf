package app.velderio.list;

import android.content.Context;

import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.bean.ColumnSource;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.data.ViewSportListItem;

/**
 * ColumnSource title is the dog-races title for dog-racing categories and the default title for every
 * other sport.
 */
public class ViewSportItem extends ViewSportItem2 {

    public ViewSportItem(ViewSportListItem data) {
        super(data);
    }

    @Override
    public String getCategoryTitle(Context context, ColumnSource category) {
        return context.getString(category.getSport() == SportType.DOG_RACES ? StringRes.dogRacesCategoryTitle : StringRes.defaultCategoryTitle);
    }

}
