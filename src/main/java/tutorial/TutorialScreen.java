package tutorial;

import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;

/**
 * Screen shown by TutorialPresenter. Besides the target id, it carries "tutorial_target_page_id",
 * which is -1 when absent.
 */
public interface TutorialScreen extends NavigationEntry
{

    /**
     * Gets the page type whose name keys the tutorial target id
     * @return page type
     */
    @Override
    PageType getType();
}
