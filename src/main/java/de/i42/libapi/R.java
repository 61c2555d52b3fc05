package de.i42.libapi;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int AppTheme = 2131820556;

        private style() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131230909;
        public static final int ic_launcher_foreground = 2131230910;

        private drawable() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2131099690;
        public static final int colorPrimary = 2131099707;
        public static final int colorPrimaryDark = 2131099708;

        private color() {
        }
    }
}
