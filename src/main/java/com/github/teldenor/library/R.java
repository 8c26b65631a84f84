package com.github.teldenor.library;

public final class R {
    public R() {
    }

    public static final class attr {
        public static final int check_base_color = 2130903136;
        public static final int check_tick_color = 2130903137;
        public static final int clickable = 2130903145;
        public static final int radius = 2130903384;
        public static final int rate = 2130903385;
        public static final int uncheck_base_color = 2130903494;

        public attr() {
        }
    }

    public static final class color {
        public static final int tick_gray = 2131034285;
        public static final int tick_white = 2131034286;
        public static final int tick_yellow = 2131034287;

        public color() {
        }
    }

    public static final class id {
        public static final int fast = 2131230963;
        public static final int normal = 2131231097;
        public static final int slow = 2131231252;

        public id() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689504;

        public string() {
        }
    }

    public static final class styleable {
        public static final int TickView_check_base_color = 0;
        public static final int TickView_check_tick_color = 1;
        public static final int TickView_clickable = 2;
        public static final int TickView_radius = 3;
        public static final int TickView_rate = 4;
        public static final int TickView_uncheck_base_color = 5;
        public static final int[] TickView = new int[]{2130903136, 2130903137, 2130903145, 2130903384, 2130903385, 2130903494};

        public styleable() {
        }
    }
}
