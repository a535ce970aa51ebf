package toggle;

import velnedex.corp.velderio.client.R;

/** Dimensions of the mode toggle, each field holding the R value of the same name. */
public final class Configuration2 {
    public static int sliderHorizontalGap = R.dimen.sliderHorizontalGap;
    public static int sliderVerticalOffset = R.dimen.sliderVerticalOffset;
}
