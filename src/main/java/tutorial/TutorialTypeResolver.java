/*
 * Resolves every tutorial screen to PageType.TUTORIAL; the screen argument is never consulted.
 */
package tutorial;

import velnedex.corp.velderio.core.navigation.PageType;

public final class TutorialTypeResolver
{

    public static PageType getTutorialType(TutorialScreen screen)
    {
        return PageType.TUTORIAL;
    }
}
