package tutorial;

import velnedex.corp.velderio.core.navigation.NavigationEntry;

/**
 * The pages of the bet builder advert tutorial.
 */
public interface BetBuilderAdvertTutorialView extends NavigationEntry
{
}
