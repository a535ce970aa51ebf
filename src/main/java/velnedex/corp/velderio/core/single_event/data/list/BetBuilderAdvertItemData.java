/*
 * Holds a bet builder advert list item: the advert type it was built with and two optional
 * actions, a general one and one for the call-to-action button. Each action is run on request only
 * when it is not null. Its item type is always BET_BUILDER_ADVERT.
 */
package velnedex.corp.velderio.core.single_event.data.list;

import velnedex.corp.velderio.core.data.BaseListItem;

/**
 * List item for a bet builder advert; the advert type selects its setup.
 */
public class BetBuilderAdvertItemData extends BaseListItem {

    private final AdvertType advertType;

    public BetBuilderAdvertItemData(AdvertType advertType, Runnable callback , Runnable CTAButtonCallback) {
        // The base constructor gets the class name, which is the same for every instance.
        super(BetBuilderAdvertItemData.class.getName());
        this.advertType = advertType;
        this.callback = callback;
        this.CTAButtonCallback = CTAButtonCallback;
    }

    private final Runnable callback;
    private final Runnable CTAButtonCallback;

    @Override
    public ItemType getType() {
        return ItemType.BET_BUILDER_ADVERT;
    }

    public enum AdvertType {

        SEV,
        MEV;

        public static AdvertType[] all() {
            return new AdvertType[]{SEV, MEV};
        }
    }

    public AdvertType getAdvertType() {
        return advertType;
    }

    public void runCtaButtonCallback(){
        if(CTAButtonCallback != null){
            CTAButtonCallback.run();
        }
    }

    public void runCallback() {
        if(callback != null){
            callback.run();
        }
    }
}
