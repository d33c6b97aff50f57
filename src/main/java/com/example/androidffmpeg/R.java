package com.example.androidffmpeg;

public final class R {

    private R() {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165923;
        public static final int activity_vertical_margin = 2131165924;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher = 2131230883;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_settings = 2131361876;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131558433;

        private layout() {
        }
    }

    public static final class menu {
        public static final int main = 2131623936;

        private menu() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131886107;
        public static final int app_name = 2131886112;
        public static final int hello_world = 2131886172;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131951626;
        public static final int AppTheme = 2131951627;

        private style() {
        }
    }
}
