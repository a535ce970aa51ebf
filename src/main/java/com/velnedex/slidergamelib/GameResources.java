/*
 * Holds integer Android resource identifiers in nested holder classes by kind (view ids, layouts,
 * drawables, colors, dimensions), which the UI classes pass to inflate, findViewById,
 * setImageResource and getDimensionPixelSize. Each holder has only a private constructor, so it
 * cannot be instantiated from outside.
 */
package com.velnedex.slidergamelib;

public final class GameResources {
    private GameResources() {
    }

    public static final class GameIds {
        public static int slider_game_container = 2131364415;
        /**
         * Also serves as the view-tag key under which HandlerLayout stores the handler's running
         * visibility animation.
         */
        public static int slider_handler_view = 2131364417;
        public static int close_handler = 2131362446;

        private GameIds() {
        }
    }

    public static final class layout {
        public static int slider_game_frag = 2131559075;
        public static int slider_game_handler_frag = 2131559076;

        private layout() {
        }
    }

    public static final class drawable {
        public static int slider_handler_bj = 2131232082;
        public static int slider_handler_euroroulette = 2131232083;
        public static int slider_handler_inside = 2131232084;
        public static int slider_promotion_bj = 2131232085;
        public static int slider_promotion_euroroulette = 2131232086;

        private drawable() {
        }
    }

    public static final class color {
        public static int slider_games_background_color = 2131102324;

        private color() {
        }
    }

    public static final class dimen {
        public static int slider_handler_height = 2131167419;
        public static int slider_handler_margin_bottom = 2131167420;

        private dimen() {
        }
    }
}
